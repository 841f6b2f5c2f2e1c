package com.cyvedex.util;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Stand-in for the maker's utility: ids and random digit strings.
 */
public class SequenceUtil {

	/**
	 * A random UUID without dashes, 32 characters.
	 */
	public static String createUuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String createRandomNumberSequence(int length) {
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			builder.append(ThreadLocalRandom.current().nextInt(10));
		}
		return builder.toString();
	}
}
