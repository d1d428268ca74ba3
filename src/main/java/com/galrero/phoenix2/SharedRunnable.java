/*
 * A Runnable whose action depends on kind, applied to target and argument after casting each to
 * the type that case expects. Kind 0 runs AdSupport's ads initialization on whatever thread runs
 * this. Kind 1 shows Phoenix2Activity's fatal error dialog with a message. Kind 2 runs a task and
 * then calls a() on the p_2 target. Kind 3 finishes a JobInfoSchedulerService job without
 * rescheduling. Any other kind passes a Typeface to p3_2.b. A target or argument of the wrong type
 * throws ClassCastException when run.
 */
package com.galrero.phoenix2;

import android.app.job.JobParameters;
import android.graphics.Typeface;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.internal.ads.p3_2;
import com.google.androidgamesdk.GameActivity;

import f.p_2;

public final class SharedRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public SharedRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind)
        {
            case 0:
                // initialize the ads SDK off the UI thread
                ((AdSupport)target).initializeAdsInternal((GameActivity)argument);
                break;
            case 1:
                ((Phoenix2Activity)target).showFatalErrorDialog((String)argument);
                break;
            case 2:
                p_2 caller = (p_2)target;
                Runnable task = (Runnable)argument;

                // The finally block makes caller.a() run even when the task throws.
                try {
                    task.run();
                } finally {
                    caller.a();
                }
                break;
            case 3:
                ((JobInfoSchedulerService) target).jobFinished((JobParameters) argument, false);
                break;
            default:
                p3_2 typefaceReceiver = (p3_2) target;
                Typeface typeface = (Typeface) argument;

                typefaceReceiver.b(typeface);
                break;
        }
    }
}
