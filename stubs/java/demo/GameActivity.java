/*
 * Game host stand-in: the part of a LayaAir game's activity that joins the SDK (the engine itself
 * is not rebuilt). It hands SDKGameApi its activity, starts it, forwards its lifecycle, new
 * intents, activity results and back key, and passes the game's JSON commands to _doAction.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;

import gameapi.SDKGameApi;

public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKGameApi.mMainActivity = this;
        SDKGameApi.init();
    }

    /** A command from the game's script, e.g. {"data":{"id":"login"}}. */
    public void command(String json) throws JSONException {
        SDKGameApi._doAction(json);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKGameApi.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKGameApi.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKGameApi.onResume();
    }

    @Override
    protected void onPause() {
        SDKGameApi.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SDKGameApi.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SDKGameApi.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKGameApi.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKGameApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        SDKGameApi.onBackPressed();
    }
}
