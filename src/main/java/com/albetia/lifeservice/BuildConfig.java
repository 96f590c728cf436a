package com.albetia.lifeservice;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
