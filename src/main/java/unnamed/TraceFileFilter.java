/*
 * Accepts only names ending in .pwfstacktrace, the suffix CrashReporter gives saved reports; the
 * owner is never consulted.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class TraceFileFilter implements FilenameFilter {

	final CrashReporter owner;

	TraceFileFilter(CrashReporter crashReporter) {
		this.owner = crashReporter;
	}

	public final boolean accept(File dir, String name) {
		return (name.endsWith(".pwfstacktrace"));
	}
}
