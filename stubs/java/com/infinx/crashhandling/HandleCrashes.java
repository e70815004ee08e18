// Stand-in for the infinx crash-handling library's HandleCrashes: on an uncaught exception it
// offers the crash report by email through a chooser. It does not kill the process.
package com.infinx.crashhandling;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HandleCrashes implements Thread.UncaughtExceptionHandler {
    private final Context mContext;
    private final String mChooserTitle;
    private final String mToAddress;
    private final String mCcAddress;
    private final String mSubject;
    private final String mBody;

    public HandleCrashes(Context ctx, String chooserTitle, String toAddress, String ccAddress, String subject, String body) {
        mContext = ctx;
        mChooserTitle = chooserTitle;
        mToAddress = toAddress;
        mCcAddress = ccAddress;
        mSubject = subject;
        mBody = body;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{mToAddress});
        email.putExtra(Intent.EXTRA_CC, new String[]{mCcAddress});
        email.putExtra(Intent.EXTRA_SUBJECT, mSubject);
        email.putExtra(Intent.EXTRA_TEXT, mBody + "\n\n" + Log.getStackTraceString(throwable));
        Intent chooser = Intent.createChooser(email, mChooserTitle);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(chooser);
        } catch (RuntimeException e) {
            Log.e("HandleCrashes", "Cannot offer the crash report", e);
        }
    }
}
