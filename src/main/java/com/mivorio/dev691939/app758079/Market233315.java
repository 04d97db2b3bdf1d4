package com.mivorio.dev691939.app758079;

import android.content.Context;
import android.widget.Toast;

public class Market233315 {
	public void runIntent(Context context) {
		String target = context.getApplicationContext().getResources().getString(R.string.Market233315_sublink);

		if (StoreUtils.isAmazonStore())
		{
			String packageName = StoreUtils.extractPackageName(target);
			// An empty package name means the resource yields no package, so a toast is shown
			// instead of a link.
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
			String storeLink = StoreUtils.resolveStoreLink(context, target);
			// An empty or null resolved link opens nothing and shows no message.
			if (storeLink != null && !storeLink.equals(""))
			{
				StoreUtils.openLink(context, storeLink, storeLink);
			}
		}
		else
		{

			String marketLink = "market://" + target;

			// The web fallback depends on the target's prefix: "details?" and "developer?" go
			// under the store's apps path over http, "dev?" under the same path over https, and
			// anything else under the store root.
			String webLink = "";
			if (target.startsWith("details?") || target.startsWith("developer?"))
			{
				webLink = "http://play.google.com/store/apps/" + target;
			}
			else if (target.startsWith("dev?"))
			{
				webLink = "https://play.google.com/store/apps/" + target;
			}
			else
			{
				webLink = "http://play.google.com/store/" + target;
			}

			StoreUtils.openLink(context, marketLink, webLink);
		}
	}
}
