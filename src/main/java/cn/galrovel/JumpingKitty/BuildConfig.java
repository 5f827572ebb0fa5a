package cn.galrovel.JumpingKitty;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
