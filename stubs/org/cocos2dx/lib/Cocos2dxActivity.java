// Stand-in for the cocos2d-x engine's activity: the engine and its GL view are not rebuilt.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
