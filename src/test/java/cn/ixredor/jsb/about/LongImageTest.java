package cn.ixredor.jsb.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Field;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.activity.LongViewActivty;
import cn.ixredor.jsb.core.CoreTestApp;
import cn.ixredor.jsb.weight.BigView;

/**
 * The image tile (job 17): a tile of the home grid's "other zone" rows opens the long-image page,
 * which shows the tile's picture from the app's assets in its BigView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class, qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "remaining.image")
public class LongImageTest {

	@Test
	public void imageTileOpensTheLongImage() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Phone.run(300);
		View tile = row(home, "点滴陪伴");
		assertNotNull("no image tile on the home grid", tile);

		tile.performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(LongViewActivty.class.getName(), open.getComponent().getClassName());
		assertEquals("accompany.png", open.getStringExtra("file"));

		LongViewActivty page = Robolectric.buildActivity(LongViewActivty.class, open).setup().get();
		assertEquals("音乐生活", ((TextView) page.findViewById(R.id.common_header_title)).getText().toString());
		BitmapFactory.Options asset = new BitmapFactory.Options();
		asset.inJustDecodeBounds = true;
		try (InputStream in = page.getAssets().open("accompany.png")) {
			BitmapFactory.decodeStream(in, null, asset);
		}
		BigView view = page.findViewById(R.id.bigview);
		assertTrue(asset.outHeight > 0);
		assertEquals(asset.outWidth, field(view, "mImageWidth"));
		assertEquals(asset.outHeight, field(view, "mImageHeight"));
	}

	private static int field(BigView view, String name) throws Exception {
		Field f = BigView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(view);
	}

	/** The home grid's row showing the given title (scrolled into view), or null. */
	private static View row(HomeActivity home, String title) {
		RecyclerView list = home.findViewById(R.id.recyclerView);
		for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
			list.scrollToPosition(p);
			list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
			RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
			if (holder != null && shows(holder.itemView, title)) {
				return holder.itemView;
			}
		}
		return null;
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
