/*
 * When clicked, closes the options screen and opens a store search for the publisher's apps
 * through a market: URI view intent.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MarketLinkClickListener implements View.OnClickListener{
final watchoptions options;
MarketLinkClickListener(watchoptions options){
this.options=options;
}
@Override
public final void onClick(View v) {
options.finish();
// If no installed app handles market: URIs, startActivity throws ActivityNotFoundException.
options.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=examplepublisher")));
}


}
