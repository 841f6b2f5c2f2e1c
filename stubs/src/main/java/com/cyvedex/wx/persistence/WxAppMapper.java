package com.cyvedex.wx.persistence;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxApp;
import com.simple.mybatis.MyBatisJpaMapper;

/**
 * Stand-in for the maker's WeChat app mapper.
 */
@MyBatisJpaMapper
public interface WxAppMapper extends CrudMapper<WxApp> {}
