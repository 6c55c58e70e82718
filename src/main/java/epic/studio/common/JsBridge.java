/*
 * Exposes the logged-in user's data to JavaScript in a WebView as a JSON string, and returns null
 * when no user is logged in.
 */
package epic.studio.common;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

import epic.studio.manager.UserInfoManager;

public class JsBridge
{
	private final UserInfoManager mUserInfoManager = UserInfoManager.getInstance();

	@JavascriptInterface
	public String getUserInfo()
	{

		if (mUserInfoManager.isLogin())
		{

			return new Gson().toJson(mUserInfoManager.getUserInfo().data);
		}
		else
		{
			return null;
		}

	}


}
