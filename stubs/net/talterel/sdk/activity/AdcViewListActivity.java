/*
 * Stand-in for the app-list ad SDK's list screen (ad services are not rebuilt here): a plain
 * placeholder list.
 */
package net.talterel.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class AdcViewListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new String[] {"おすすめアプリ"}));
        setContentView(listView);
    }
}
