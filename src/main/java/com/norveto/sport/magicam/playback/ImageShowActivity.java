/*
 * Opens one photo from the shared AeeApplication.photoFiles list. The caller passes only an index,
 * and the image at that entry's uri is loaded through the application's bitmap loader.
 */
package com.norveto.sport.magicam.playback;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norveto.sport.magicam.AeeApplication;
import com.norveto.sport.magicam.BaseActivity;
import com.norveto.sport.magicam.R;
import com.norveto.sport.magicam.bean.FileAttr;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.List;

/**
 * Shows the photo at the "position" extra of AeeApplication.photoFiles, titled "n/total".
 */
public class ImageShowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view);
		// The delete control and the progress ring of the shared layout are hidden, so this screen
		// only views.
		findViewById(R.id.delete_image).setVisibility(View.GONE);
		findViewById(R.id.circleProgressbard).setVisibility(View.GONE);
		List<FileAttr> photos = AeeApplication.getInstance().photoFiles;
		int position = getIntent().getIntExtra("position", 0);
		// Position 2 in a five-photo list titles the screen "3/5". An index outside the list makes
		// photos.get throw.
		setTitleText((position + 1) + "/" + photos.size());
		AeeApplication.getInstance().getBitmapUtils().display((ImageView) findViewById(R.id.photoViewd),
				photos.get(position).getUri(), new DefaultBitmapLoadCallBack<ImageView>());
	}
}
