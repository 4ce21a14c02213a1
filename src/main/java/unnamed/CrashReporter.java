/*
 * Collects uncaught exceptions into private report files and later sends them by mail. getInstance
 * installs the single instance as the default uncaught-exception handler the first time it gets a
 * non-null context, and records version and device data. From then on, uncaughtException writes a
 * report through saveStackTrace and passes the exception on to the handler that was installed
 * before. Reports are files ending in .pwfstacktrace in the app's files directory.
 * sendStoredReports reads them, deletes them and hands the text to sendReport, which opens a mail
 * chooser, while a counter obtained through AppPrefs limits how many reports get written.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.os.Debug;
import android.util.Log;

import com.garnovio.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Random;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static CrashReporter instance = null;
	/**
	 * Stays null until getInstance receives a non-null context; that null check is what makes
	 * handler registration and field setup happen only once.
	 */
	public Context context;	
	
	/**
	 * Absolute path of the context's files directory; listTraceFiles and deleteTraceFile build
	 * every path from it.
	 */
	String reportDir;
	String packageName;
	String versionName;
	String phoneModel;
	String androidVersion;
	/**
	 * Optional extra text that goes into the next report only, after which it is cleared.
	 */
	String details = null;
	/**
	 * Count of reports written so far, loaded and updated through AppPrefs; once it exceeds 5,
	 * saveStackTrace writes no more files.
	 */
	private static int reportCount = 0;
	
    /**
     * Builds newline-separated version, device and memory lines; each memory value is bytes
     * divided by 1024 with integer division, so 3,145,728 bytes prints as 3072k.
     */
    public final String getDeviceInfo() {
    	
    	StringBuilder info = new StringBuilder();
    	
    	info.append("App Version: ").append(this.versionName).append("p");
    	info.append("\nPackage: ").append(this.packageName);
    	info.append("\nPhone: ").append(this.phoneModel);
    	info.append("\nAndroid Version: ").append(this.androidVersion);
    	
    	// totalMemory is the heap the runtime currently holds and freeMemory is the unused part of
    	// it; they print as Memory and Available respectively.
    	long memUsed = Runtime.getRuntime().totalMemory()/1024;
    	long memTot = Runtime.getRuntime().freeMemory()/1024;
    	info.append("\nMemory: ").append(Math.round(memUsed)).append("k");
    	info.append("\nAvailable: ").append(Math.round(memTot)).append("k");
    	info.append("\nHeap Usd: ").append(Math.round(Debug.getNativeHeapAllocatedSize()/1024)).
    		append("k/").append(Math.round(Debug.getNativeHeapSize()/1024)).append('k');
    	info.append("\nFreeH: ").append(Math.round(Debug.getNativeHeapFreeSize()/1024)).append("k");
    	// The adjust-mode line is added only when a context is present, because AppPrefs is read
    	// through it.
    	if(this.context != null) {
    		info.append("\nAdjustment: ").append(AppPrefs.getAdjustMode(this.context));
    	}
    	return info.toString();
    	
    }
    
    /**
     * Writes one report file for the throwable unless it is a SQLite corruption error, which is
     * only logged, or more than five reports are already counted. Any failure inside is logged and
     * swallowed so nothing escapes the crash handler.
     */
    public final void saveStackTrace(Throwable ex){
    	
    	try {
    		
    		boolean isSQLEx = (ex instanceof SQLiteDatabaseCorruptException);
    		if(isSQLEx) {
    			Log.e("garnovioMain", "Excepcion BD", ex);
    		}    		
    		if(CrashReporter.reportCount > 5 || isSQLEx) {
    			return;
    		}
    		
    		StringBuilder report = new StringBuilder();    		
    		report.append("Error Report collected on : ").append(WallpaperUtils.formatTime(System.currentTimeMillis(),2));        	
    		report.append("\n\nInformations :\n==============\n");        	
    		
    		report.append(getDeviceInfo());
    		
    		// Consuming details here means it appears in a single report only.
    		if(this.details != null){
    			report.append("\n\nDetails ").append(this.details);
    			details = null;
    		}
    		
    		report.append(" Mode: ").append(AppPrefs.getAdjustMode(this.context));
    		report.append("\n\nStack : \n======= \n");
    		
    		// The stack trace is printed into a StringWriter so it can be appended as plain text.
    		final Writer result = new StringWriter();        	
    		final PrintWriter printWriter = new PrintWriter(result);
    		ex.printStackTrace(printWriter);        	        	
    		report.append(result.toString());  
    		
    		report.append("\nCause : \n======= \n");
    		
    		// Walks the cause chain, printing each cause into the same writer and appending the
    		// writer's full accumulated text after every step.
    		Throwable cause = ex.getCause();
    		while(cause != null) {
    			cause.printStackTrace(printWriter);
    			report.append(result.toString());
    			cause = cause.getCause();
    		}    	
    		
    		printWriter.close();
    		
    		report.append("****  End of current Report ***\n\n");
    		
    		final String stStr = report.toString();    		
    		
    		try {
    			// The name uses a random number below 99999, for example stack-4821.pwfstacktrace;
    			// the suffix is what TraceFileFilter matches, and with MODE_PRIVATE a repeated
    			// number replaces the earlier file.
    			final String fileName = "stack-"+new Random().nextInt(99999)+".pwfstacktrace";
    			if(this.context != null) {
    				FileOutputStream trace = this.context.openFileOutput(fileName, Context.MODE_PRIVATE);
    				trace.write(stStr.getBytes());
    				trace.close();
    			} else {
    				Log.e("garnovioMain", "Error volcando logs");
    			}
    		} catch (IOException ioe) {
    			Log.e("garnovioMain", "Saving logs", ioe);
    		}
    		
    		// reportCount takes the value AppPrefs returns after incrementing, from the same
    		// source getInstance reads at startup.
    		CrashReporter.reportCount = AppPrefs.incrementNmRaqs(this.context);
        	
			
		} catch (Throwable e) {
			Log.e("garnovioMain", "Reportando exception", e);
		}        	
    }
    
    /**
     * Runs on the crashing thread: the report is saved first, then the previous default handler
     * still gets the exception.
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
    	
    	try {
    		
            saveStackTrace(ex);
             
			// Skips forwarding when the previous handler is this same instance; if the previous
			// handler is null, the call throws and the catch below logs both exceptions.
			if(this.defaultHandler != this){
             
            	this.defaultHandler.uncaughtException(thread, ex);
			}
			
		} catch (Throwable e) {
			
			Log.e("garnovioMain", "Error report "+e.getMessage());
			if(ex != null) {
				ex.printStackTrace();
			}
			
			e.printStackTrace();
		} 
    }
    
    /**
     * The default handler that was installed before this one; uncaughtException forwards to it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
     
    /**
     * Returns the single instance. On the first call with a non-null context it installs the
     * instance as the default handler and reads version, package, files directory, device model
     * and OS release. Later calls return the instance unchanged.
     */
    public static CrashReporter getInstance(Context actualContext) {
     
        if(CrashReporter.instance == null){
        	CrashReporter.instance = new CrashReporter();
        }
        if(CrashReporter.instance.context == null && actualContext != null){
        	
            CrashReporter.instance.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(CrashReporter.instance);
            
            PackageManager manager = actualContext.getPackageManager();
            
            try {
            	
                PackageInfo info = manager.getPackageInfo(actualContext.getPackageName(), 0);
                
                CrashReporter.instance.versionName = info.versionName;
                CrashReporter.instance.packageName = info.packageName;               
                CrashReporter.instance.reportDir = actualContext.getFilesDir().getAbsolutePath();
                CrashReporter.instance.phoneModel = android.os.Build.MODEL;
                CrashReporter.instance.androidVersion = android.os.Build.VERSION.RELEASE;             

			} catch (PackageManager.NameNotFoundException e) {
				
				// If the package lookup fails, the trace is printed and the fields stay null, but
				// the context and counter are still set below.
				e.printStackTrace();
			}
            
            CrashReporter.instance.context = actualContext;
            CrashReporter.reportCount = AppPrefs.getNmRaqsCount(actualContext);            
        }
        return CrashReporter.instance;
    }
        	
  
    /**
     * Opens a chooser for a mail-type SEND intent carrying the report text, with the subject taken
     * from one of two string resources depending on onlyTraceReport; FLAG_ACTIVITY_NEW_TASK allows
     * starting it from a non-activity context.
     */
    static void sendReport(Context context, String reportTxt, boolean onlyTraceReport) {    	
    	
    	final Intent reportIntent = new Intent(android.content.Intent.ACTION_SEND);

		final String title = context.getResources().getString(onlyTraceReport ? R.string.report : R.string.userFeed);

		reportIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@app.example" });
		reportIntent.putExtra(Intent.EXTRA_TEXT, reportTxt + "\n\n");
		reportIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		reportIntent.setType("message/rfc822");
		reportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(reportIntent, "Title:"));
    }
	
	/**
	 * Returns names in reportDir that end with the trace suffix, creating the directory first when
	 * it does not exist.
	 */
	private String[] listTraceFiles() {
    	
    	final File filesDir = new File(reportDir + "/");
    	
    	if (!filesDir.exists()) {
    		filesDir.mkdir();
    	}

    	final FilenameFilter filter = new TraceFileFilter(this);
    	return filesDir.list(filter);
    }

    public final boolean hasTraceFiles(){
    	return listTraceFiles().length > 0;
    }

    /**
     * Joins up to six stored reports, because the post-increment test lets counts 0 through 5
     * pass. It deletes every trace file, including unread ones, and sends the combined text once.
     * An error such as an unreadable file is logged and stops the rest.
     */
    public final void sendStoredReports(Context context){
    	
    	try {
    		if (hasTraceFiles()) {

    			final String FILE_SEPARATOR = "=====================\n ";
    			StringBuilder reportTxt = new StringBuilder();
    			String[] files = listTraceFiles();
    			int reportsSend = 0;
    			BufferedReader reader;;

    			for (String file : files) {
    				if(reportsSend++ <= 5) {    					

    					reportTxt.append("New Trace collected :\n");
    					reportTxt.append(FILE_SEPARATOR);

    					reader = new BufferedReader(new FileReader(reportDir+"/"+file), 8192);

    					String line=reader.readLine();
    					while (line != null) {
    						reportTxt.append(line).append("\n");
    						line=reader.readLine();
    					}

    					reader.close();

    				}
    				deleteTraceFile(file);
    			}

    			sendReport(context, reportTxt.toString(), true);        		
    		}

    	} catch (Throwable e) {

    		Log.e("garnovioMain", "Error generando report", e);
    	}
    }
    
    private void deleteTraceFile(String name) {
    	
    	new File(reportDir + File.separator + name).delete();
    }
    
    public final void deleteAllTraceFiles() {
    	
    	for (String file : listTraceFiles()) {
    		deleteTraceFile(file);
    	}
    }
}
