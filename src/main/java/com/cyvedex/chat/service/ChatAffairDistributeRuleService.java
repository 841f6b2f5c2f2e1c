/*
 * Service for affair distribution rules that adds nothing of its own: getMapper hands BaseService
 * the injected ChatAffairDistributeRuleMapper, so every inherited operation runs against that
 * mapper.
 */
package com.cyvedex.chat.service;

import com.cyvedex.chat.domain.ChatAffairDistributeRule;
import com.cyvedex.chat.persistence.ChatAffairDistributeRuleMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChatAffairDistributeRuleService extends BaseService<ChatAffairDistributeRule> {

    @Autowired
    private ChatAffairDistributeRuleMapper chatAffairDistributeRuleMapper;

    @Override
    public CrudMapper<ChatAffairDistributeRule> getMapper() {
        return chatAffairDistributeRuleMapper;
    }
}
