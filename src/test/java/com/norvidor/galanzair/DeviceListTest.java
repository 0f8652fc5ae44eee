package com.norvidor.galanzair;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.galanzair.activity.DeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest extends AppTestCase {

	@Test
	public void listFillsFromTheNetwork() throws Exception {
		final DeviceActivity activity = launch();
		final ListView list = (ListView) activity.findViewById(R.id.device_list_view);
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("Living room air conditioner", ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
	}
}
