// Stand-in for the OpenInstall Cocos2d-x SDK: its activity adds nothing to the engine's.
package io.openinstall.cocos2dx;

import org.cocos2dx.lib.Cocos2dxActivity;

public class OpenInstallActivity extends Cocos2dxActivity {
}
