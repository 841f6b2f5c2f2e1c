/*
 * Data access for ChatImage rows, which ChatImageService hands to BaseService.
 */
package com.cyvedex.chat.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.chat.domain.ChatImage;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface ChatImageMapper extends CrudMapper<ChatImage> {}
