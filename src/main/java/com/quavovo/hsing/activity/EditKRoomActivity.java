/*
 * Hosts EditKRoomFragment in a base layout and asks for confirmation before leaving. onCreate sets
 * the toolbar and adds the fragment. The back key shows a TipDialog that is built on first use,
 * and its buttons are handled by listener classes that receive this activity; onDestroy dismisses
 * that dialog. Photo picker results and permission code 101 are passed to PhotoPickerHelper.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.quavovo.hsing.fragment.EditKRoomFragment;
import com.quavovo.hsing.utils.PhotoPickerHelper;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.TipDialog;

public class EditKRoomActivity extends BasicActivity
{
    private EditKRoomFragment fragment;
    private TipDialog exitDialog;

    private TipDialog createExitDialog(Context context)
    {
        exitDialog = new TipDialog(EditKRoomActivity.this);
        exitDialog.setGravity(Gravity.CENTER);
        String logoutInfo = ResourceHelper.getInstance().getString(R.string.exit_give_up_create);
        String cancel = ResourceHelper.getInstance().getString(R.string.cancel);
        String confirm = ResourceHelper.getInstance().getString(R.string.confirm);
        exitDialog.setMessage(logoutInfo);
        // Cancel and confirm are handled by listener objects that receive this activity.
        exitDialog.setNegativeButton(cancel,
                                     new EditKRoomCancelListener(this));
        exitDialog.setPositiveButton(confirm,
                                     new EditKRoomCloseListener(this));
        return exitDialog;
    }

    public void dismissExitDialog()
    {
        if(exitDialog!=null){
            exitDialog.dismiss();
        }
    }

    public void canFinish()
    {
        // Adds a new EditKRoomFragment to frame_layout each time it runs; commitAllowingStateLoss
        // lets the commit go ahead even after instance state has been saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        fragment = new EditKRoomFragment();
        ft.add(R.id.frame_layout,fragment, "EditKRoomFragment");
        ft.commitAllowingStateLoss();
    }

    public void unregisterLogoutReceiver()
    {
        // The dialog is built once and reused; the isShowing check keeps a repeated back press
        // from showing it twice.
        if (exitDialog==null){
            exitDialog = createExitDialog(this);
        }
        if (!exitDialog.isShowing())
        {
            exitDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data)
    {
        PhotoPickerHelper.onResult(this,
                                   requestCode,
                                   resultCode,
                                   data);
        super.onActivityResult(requestCode,
                               resultCode,
                               data);
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so the back key never finishes the activity directly; leaving goes
        // through the dialog.
        unregisterLogoutReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        ToolbarHelper.showBackTitleRes(getToolbar(),this,R.string.edit_kroom, retryListener);
        canFinish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        dismissExitDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        if (requestCode == 101)
        {
            PhotoPickerHelper.onPermissionResult(grantResults, this);
        }
    }
}
