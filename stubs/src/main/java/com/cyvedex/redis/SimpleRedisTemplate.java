package com.cyvedex.redis;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's Redis template, over Spring Data Redis: objects are kept as JSON, so a
 * counter written by incr reads back through get(key, Long.class).
 */
@Component
public class SimpleRedisTemplate {
	@Autowired
	private StringRedisTemplate redisTemplate;

	public <T> T get(String key, Class<T> type) {
		String json = redisTemplate.opsForValue().get(key);
		return json == null ? null : JSON.parseObject(json, type);
	}

	public void set(String key, Object value) {
		redisTemplate.opsForValue().set(key, JSON.toJSONString(value));
	}

	public String getString(String key) {
		return redisTemplate.opsForValue().get(key);
	}

	public void setString(String key, String value) {
		redisTemplate.opsForValue().set(key, value);
	}

	public void setStringEx(String key, String value, long seconds) {
		redisTemplate.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
	}

	public void delete(String key) {
		redisTemplate.delete(key);
	}

	public Long incr(String key) {
		return redisTemplate.opsForValue().increment(key);
	}

	public Long incrBy(String key, long delta) {
		return redisTemplate.opsForValue().increment(key, delta);
	}
}
