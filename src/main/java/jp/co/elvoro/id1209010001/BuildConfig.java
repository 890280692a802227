package jp.co.elvoro.id1209010001;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
