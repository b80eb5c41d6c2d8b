package com.evtetor.lite.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evtetor.lite.R;
import com.evtetor.lite.ui.fragment.LiteAlbumPageFragment;
import com.mappkit.flowapp.model.entity.ChannelEntity;
import com.mappkit.flowapp.ui.fragment.PageFragment;

/**
 * The videos of one album (extra "album_id") as cards.
 */
@Route(path = "/album/video")
public class AlbumVideoActivity extends FullScreenBaseActivity {
    private ImageView ivBack;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_album_video;
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = findViewById(R.id.iv_back);
        // The album id travels in the query of the page url below.
        String albumId = getIntent().getStringExtra("album_id");
        ChannelEntity entity = new ChannelEntity();
        // A card API channel: its url is fetched for cards, and the title is the page heading.
        entity.setType(ChannelEntity.TYPE_CARD_API);
        entity.setTitle(getString(R.string.album_title));
        entity.setUrl("http://k.content-api.example/api/v1/album?album_id=" + albumId);
        // The page is built with LiteAlbumPageFragment as its class.
        PageFragment fragment = PageFragment.getInstance(entity, LiteAlbumPageFragment.class);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_page_content, fragment).commit();
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
