/*
 * Connects Unity to the RalnoVo client and reports client events as toasts. InitRalnovo registers
 * this object as the client's event listener and then initializes the client on the UI thread.
 * MapAndWallet opens the SDK's UIMainActivity. Each listener callback logs its name and posts a
 * toast to the UI thread. Every path goes through UnityPlayer.currentActivity, so Unity's activity
 * must exist before any method here is called.
 */
package com.prinevia.RalnoVoUnityBinding;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ralnovo.android.ralnovo_sdk.RalnoVoBoundingBox;
import com.ralnovo.android.ralnovo_sdk.RalnoVoClient;
import com.ralnovo.android.ralnovo_sdk.ManagerGeneral;
import com.ralnovo.android.ralnovo_sdk.ModelBoundingBoxResponse;
import com.ralnovo.android.ralnovo_sdk.UIMainActivity;
import com.unity3d.player.UnityPlayer;

/**
 * Unity-facing bridge that shows RalnoVo client events as toasts. It keeps one shared instance,
 * held in a static field.
 */
public class RalnoVoUnityBinding  implements RalnoVoClient.RalnoVoClientEventListener
{
    /**
     * Set by the first constructor call or by instance(). Objects built later never replace it.
     */
    private static RalnoVoUnityBinding instance = null;

    /**
     * Returns the stored object, building one only when the field is still null.
     */
    private static RalnoVoUnityBinding instance()
    {
        if(instance == null)
        {
            instance = new RalnoVoUnityBinding();

        }
        return instance;
    }


    /**
     * The first object created becomes the shared instance. Later objects still work as listeners
     * but are not stored.
     */
    public RalnoVoUnityBinding()
    {
        if(instance == null)
        {
            instance = this;
        }
    }

    /**
     * Writes a verbose log line and shows the message as a short toast on Unity's current activity.
     */
    public void MakeToast(String toastMsg)
    {
        Log.v("HANGITUNITYBINDING", "MakeToast :: " + toastMsg);
        Toast.makeText(UnityPlayer.currentActivity, toastMsg, Toast.LENGTH_SHORT).show();
    }

    public void InitRalnovo(final String sdkkey)
    {
        Log.v("HANGITUNITYBINDING", "InitRalnovo");
        // The listener is added on the calling thread before initialization is posted. So it is
        // already registered when initialize runs.
        ManagerGeneral.getRalnoVoClient().addEventListener(this);

            // sdkkey is final so the Runnable can capture it. The toast is shown only after
            // initialize returns on the UI thread.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ManagerGeneral.getRalnoVoClient().initialize(UnityPlayer.currentActivity, sdkkey);
                    MakeToast("Ralnovo Initialized.");
                }
            });

    }

    public void MapAndWallet()
    {
        Log.v("HANGITUNITYBINDING", "MapAndWallet");

        // The activity is started from the UI thread with Unity's activity as both context and
        // launcher.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("HANGITUNITYBINDING", "Making MapIntent");
                Intent mapIntent = new Intent(UnityPlayer.currentActivity, UIMainActivity.class);
                Log.v("HANGITUNITYBINDING", "MapIntent Ready?");
                UnityPlayer.currentActivity.startActivity(mapIntent);
            }
        });

    }

    @Override
    public void onPlaceEncountered(RalnoVoBoundingBox[] ralnoVoBoundingBoxes)
    {
        Log.v("HANGITUNITYBINDING", "onPlaceEncountered");
        // The callback may arrive on any thread, so the toast is posted to the UI thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MakeToast("onPlaceEncountered");
            }
        });
    }

    @Override
    public void onBoundingBoxChange(ModelBoundingBoxResponse modelBoundingBoxResponse) {
        Log.v("HANGITUNITYBINDING", "onBoundingBoxChange");

        // Only the event name is shown. The response object is not read.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MakeToast("onBoundingBoxChange");
            }
        });
    }

    @Override
    public void onBoundingBoxNetworkFailure(final String failureMessage)
    {
        Log.v("HANGITUNITYBINDING", "onBoundingBoxNetworkFailure");
        // failureMessage is appended to the toast text. For example, "timeout" gives
        // "onBoundingBoxNetworkFailure - timeout".
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                MakeToast("onBoundingBoxNetworkFailure - " + failureMessage);
            }
        });
    }

    @Override
    public void onRalnoVoClientFailureEvent(int errorCode, int errorSubCode)
    {
        Log.v("HANGITUNITYBINDING", "onRalnoVoClientFailureEvent");
        // Neither errorCode nor errorSubCode is logged or shown. The toast names only the event.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MakeToast("onRalnoVoClientFailureEvent");
            }
        });
    }
}
