/*
 * Caches Staff objects in Redis under "StaffCache_" plus the staff id. setStaff keys by
 * staff.getId(), so getStaff and deleteStaff must receive that same id string.
 */
package com.cyvedex.chat.util;

import com.cyvedex.chat.domain.Staff;
import com.cyvedex.redis.SimpleRedisTemplate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StaffCacheUtil {

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    public void setStaff(Staff staff) {
        simpleRedisTemplate.set("StaffCache_" + staff.getId(), staff);
    }

    public Staff getStaff(String staffId) {
        // Plain concatenation turns a null id into the key "StaffCache_null".
        return simpleRedisTemplate.get("StaffCache_" + staffId, Staff.class);
    }

    public void deleteStaff(String staffId) {
        simpleRedisTemplate.delete("StaffCache_" + staffId);
    }

}
