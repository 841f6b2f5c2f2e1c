/*
 * Assigns a newly created chat affair, given its user's location info, to staff.
 */
package com.cyvedex.chat.bus;

import com.cyvedex.chat.domain.ChatAffair;
import com.cyvedex.chat.domain.TempUserInfo;

public interface ChatAffairDispatcher {
    public void dispatchChatAffair(ChatAffair chatAffair, TempUserInfo userInfo);
}
