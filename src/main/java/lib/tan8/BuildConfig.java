package lib.tan8;

public final class BuildConfig {
}
