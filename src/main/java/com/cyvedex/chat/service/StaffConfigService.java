/*
 * Keeps per-staff auto join-up settings in the database with a Redis read-through cache. The key
 * has the form "StaffConfig_<appId>_<staffId>", and the config row's id is the staff id.
 * getFromRedis falls back to the database and creates a default row if none exists. update writes
 * the row first, then re-reads it and refreshes the cache through updateRedis, which must build
 * the same key format.
 */
package com.cyvedex.chat.service;

import com.cyvedex.chat.domain.StaffConfig;
import com.cyvedex.chat.persistence.StaffConfigMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StaffConfigService extends BaseService<StaffConfig> {
    @Autowired
    private StaffConfigMapper staffConfigMapper;

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Override
    public CrudMapper<StaffConfig> getMapper() {
        return staffConfigMapper;
    }

    /**
     * Builds an unsaved config with auto join-up disabled and a cap of 20.
     */
    public StaffConfig create(String staffId, String appId) {
        StaffConfig staffConfig = new StaffConfig();
        BaseDomainUtil.initBaseDomain(staffConfig, appId);
        staffConfig.setIsAutoJoinUpEnabled(false);
        staffConfig.setMaxAutoJoinUpAmount(20);
        staffConfig.setId(staffId);
        return staffConfig;
    }

    public void update(Boolean isAutoJoinUpEnabled, Integer maxAutoJoinUpAmount, String staffId) {
        StaffConfig staffConfig = new StaffConfig();
        staffConfig.setId(staffId);
        staffConfig.setIsAutoJoinUpEnabled(isAutoJoinUpEnabled);
        staffConfig.setMaxAutoJoinUpAmount(maxAutoJoinUpAmount);
        staffConfigMapper.updateSelective(staffConfig);

        // Re-reads the row after the selective update so the cache gets the complete stored row
        // rather than the partial object built above.
        StaffConfig newStaffConfig = staffConfigMapper.selectById(staffId);
        updateRedis(newStaffConfig);
    }

    public StaffConfig getFromRedis(String staffId, String appId) {
        String redisKey = "StaffConfig_" + appId + "_" + staffId;

        StaffConfig staffConfig = simpleRedisTemplate.get(redisKey, StaffConfig.class);
        // On a cache miss, the database result (possibly a newly inserted default) is cached, so
        // later calls skip the database.
        if (staffConfig == null) {
            staffConfig = select(staffId, appId);
            simpleRedisTemplate.set(redisKey, staffConfig);
        }
        return staffConfig;
    }

    public void updateRedis(StaffConfig staffConfig) {
        String appId = staffConfig.getAppId();
        String staffId = staffConfig.getId();

        // Uses the appId stored on the row, which must equal the appId callers pass to
        // getFromRedis for the keys to match.
        String redisKey = "StaffConfig_" + appId + "_" + staffId;

        simpleRedisTemplate.set(redisKey, staffConfig);
    }

    private StaffConfig select(String staffId, String appId) {
        StaffConfig staffConfig = staffConfigMapper.selectById(staffId);

        // A missing row is created on first read with auto join-up enabled and a cap of 20. This
        // differs from create, which starts disabled.
        if (staffConfig == null) {
            staffConfig = new StaffConfig();
            BaseDomainUtil.initBaseDomain(staffConfig, appId);
            staffConfig.setIsAutoJoinUpEnabled(true);
            staffConfig.setMaxAutoJoinUpAmount(20);
            staffConfig.setId(staffId);

            staffConfigMapper.insert(staffConfig);
        }

        return staffConfig;
    }
}
