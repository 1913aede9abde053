/*
 * Stand-in for Firebase Remote Config's settings, under the names the code calls: the minimum
 * fetch interval, set through the builder b_2 (d sets it, c builds).
 */
package o2;

public class n_2 {
    public final long minimumFetchIntervalInSeconds;

    private n_2(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public static class b_2 {
        private long minimumFetchIntervalInSeconds = 43200;

        public b_2 d(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public n_2 c() {
            return new n_2(minimumFetchIntervalInSeconds);
        }
    }
}
