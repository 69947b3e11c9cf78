// Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: it only shows the view
// from onCreateView() as the content.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike Cocos2d-x's activity, no engine setup; view set directly.
		setContentView(onCreateView());
	}
}
