/*
 * Stores and reads basic WeChat profile data for users who have not registered, keeping one
 * TempUserInfo per openId in Redis under the key from TempWechatUserInfoUtil.getKey. The v1
 * endpoints take the openId straight from the request. The v2 endpoints look up a
 * WechatMiniProgramLogin stored in Redis under the given wegoSessionKey and take the openId from
 * it. If no login object is found, they throw with NOT_MEMBER. Both setters build the same object
 * and replace any earlier entry for that openId.
 */
package com.cyvedex.chat.mobile;

import com.cyvedex.chat.domain.TempUserInfo;
import com.cyvedex.chat.util.TempWechatUserInfoUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.cyvedex.web.response.StatusCode;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.model.login.WechatMiniProgramLogin;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TempWechatUserInfoController {

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    /**
     * 未注册临时用户微信基础信息
     */
    @PostMapping("/api/v1/temp_user_info/set")
    public RestResponse setTempwechatUserInfo(String openId, String nickname,
                                              String headImage, String province, String city, String area) {
        // Province, openId, nickname and head image must be non-blank; city and area are stored as
        // given and may be empty.
        Checker.checkBlank(province, "省");
        Checker.checkBlank(openId, "openid");
        Checker.checkBlank(nickname, "昵称");
        Checker.checkBlank(headImage, "头像");
        TempUserInfo info = new TempUserInfo();
        // The openId doubles as the record id, and the nickname is stored as the appellation.
        info.setId(openId);
        info.setAppellation(nickname);
        info.setHeadImage(headImage);
        info.setProvince(province);
        info.setCity(city);
        info.setArea(area);
        // No expiry is passed here, and a repeat call for the same openId replaces the earlier
        // entry.
        simpleRedisTemplate.set(TempWechatUserInfoUtil.getKey(openId), info);
        return RestResponse.success(info);
    }

    /**
     * Same result as the v1 setter, but the openId comes from the stored mini-program login
     * instead of the request.
     */
    @PostMapping("/api/v2/temp_user_info/set")
    public RestResponse setTempwechatUserInfo2(String wegoSessionKey, String nickname,
                                              String headImage, String province, String city, String area) {
        // The session key is used directly as the Redis key of the login object.
        WechatMiniProgramLogin login = simpleRedisTemplate.get(wegoSessionKey, WechatMiniProgramLogin.class);
        // This runs before field validation, so an unknown session fails with NOT_MEMBER even if
        // the other fields are also invalid.
        Shift.throwsIfInvalid(login == null, StatusCode.NOT_MEMBER);

        Checker.checkBlank(province, "省");
        Checker.checkBlank(nickname, "昵称");
        Checker.checkBlank(headImage, "头像");
        TempUserInfo info = new TempUserInfo();
        // The client cannot choose which openId is written; it is taken from the login record.
        info.setId(login.getOpenId());
        info.setAppellation(nickname);
        info.setHeadImage(headImage);
        info.setProvince(province);
        info.setCity(city);
        info.setArea(area);
        simpleRedisTemplate.set(TempWechatUserInfoUtil.getKey(login.getOpenId()), info);
        return RestResponse.success(info);
    }

    /**
     * Reads the entry written by either setter, addressed by a raw openId.
     */
    @GetMapping("/api/v1/temp_user_info/get")
    public RestResponse getTempwechatUserInfo(String openId) {
        TempUserInfo info = simpleRedisTemplate.get(TempWechatUserInfoUtil.getKey(openId),
            TempUserInfo.class);
        return RestResponse.success(info);
    }

    @GetMapping("/api/v2/temp_user_info/get")
    public RestResponse getTempwechatUserInfo2(String wegoSessionKey) {
        // Resolves the openId the same way as setTempwechatUserInfo2, so both v2 endpoints address
        // the same record.
        WechatMiniProgramLogin login = simpleRedisTemplate.get(wegoSessionKey, WechatMiniProgramLogin.class);
        Shift.throwsIfInvalid(login == null, StatusCode.NOT_MEMBER);
        TempUserInfo info = simpleRedisTemplate.get(TempWechatUserInfoUtil.getKey(login.getOpenId()),
                TempUserInfo.class);
        return RestResponse.success(info);
    }


}
