/*
 * Gives subclasses a main-thread Handler, a list of started requests and a single loading dialog.
 * Subclasses register each started APIAsyncTask through addAPIAsyncTask. onDestroy cancels all of
 * them, so none of their callbacks reaches the screen afterwards, and then closes the dialog.
 */
package com.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.app.api.APIAsyncTask;
import com.yy.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's screens: they keep their running requests, cancelled when the screen goes, and a loading
 * dialog.
 */
public class YYBaseActivity extends FragmentActivity {

    private Handler basicHandler;
    /**
     * Finished tasks stay listed until removeAsyncTask or cancelAllAsyncTask drops them.
     */
    private final List<APIAsyncTask> asyncTasks = new ArrayList<APIAsyncTask>();
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // new Handler() binds to the looper of the calling thread, which is the main thread in
        // onCreate.
        basicHandler = new Handler();
    }

    @Override
    protected void onDestroy() {
        cancelAllAsyncTask();
        dismissLoadingDialog();
        super.onDestroy();
    }

    public Handler getBasicHandler() {
        return basicHandler;
    }

    public void addAPIAsyncTask(APIAsyncTask task) {
        asyncTasks.add(task);
    }

    /**
     * Cancels and drops the tasks with that tag.
     */
    public void removeAsyncTask(int tag) {
        // Iterator.remove avoids a ConcurrentModificationException while entries are dropped.
        Iterator<APIAsyncTask> it = asyncTasks.iterator();
        while (it.hasNext()) {
            APIAsyncTask task = it.next();
            if (task.getTag() == tag) {
                task.cancel();
                it.remove();
            }
        }
    }

    public void cancelAllAsyncTask() {
        for (APIAsyncTask task : asyncTasks) {
            task.cancel();
        }
        asyncTasks.clear();
    }

    public void showLoadingDialog(String message) {
        // Dismisses any dialog already shown first, so at most one is open and referenced.
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(this, message);
        loadingDialog.show();
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
