package com.mivorio.dev691939.app758079;

import android.content.Context;
import android.widget.Toast;

public class Market233315 {
	public void runIntent(Context context) {
		String strTarget = context.getApplicationContext().getResources().getString(R.string.Market233315_sublink);

		if (StoreUtils.isAmazonStore())
		{
			String packageName = StoreUtils.extractPackageName(strTarget);
			// An empty package name gets the toast instead of a link.
			if (packageName.length() > 0)
			{
				StoreUtils.openLink(context, "amzn://apps/" + packageName, "http://www.amazon.com/gp/mas/dl/" + packageName);
			}
			else
			{
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
		else if (StoreUtils.isAlternateStore())
		{
			String developerId = StoreUtils.resolveStoreLink(context, strTarget);
			// A null or empty resolved link opens nothing and shows no message.
			if (developerId != null && !developerId.equals(""))
			{
				StoreUtils.openLink(context, developerId, developerId);
			}
		}
		else
		{

			String hash = "market://" + strTarget;

			String strMarketTarget = "";
			if (strTarget.startsWith("details?") || strTarget.startsWith("developer?"))
			{
				strMarketTarget = "http://play.google.com/store/apps/" + strTarget;
			}
			else if (strTarget.startsWith("dev?"))
			{
				strMarketTarget = "https://play.google.com/store/apps/" + strTarget;
			}
			else
			{
				strMarketTarget = "http://play.google.com/store/" + strTarget;
			}

			StoreUtils.openLink(context, hash, strMarketTarget);
		}
	}
}
