// Stand-in for Umeng push's TagManager: keeps the device's tags in memory.
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagManager {
	private final List<String> tags = new ArrayList<String>();

	public static class Result {
		@Override
		public String toString() {
			return "ok";
		}
	}

	public List<String> list() {
		return new ArrayList<String>(tags);
	}

	public Result add(String... tags) {
		this.tags.addAll(Arrays.asList(tags));
		return new Result();
	}
}
