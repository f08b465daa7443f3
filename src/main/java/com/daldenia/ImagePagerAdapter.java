/*
 * Supplies one full-size ImageView per position, loading the picture at that position's URL from
 * imageUrlList through Universal Image Loader. Tapping a picture opens WebViewActivity with the
 * entry of linkUrlArray at the same index, so the two lists are paired by index and linkUrlArray
 * needs at least as many entries as imageUrlList. With setInfiniteLoop(true), getCount reports
 * Integer.MAX_VALUE and getPosition folds every position back into the list with a modulo.
 * Otherwise positions map one to one. Views are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.daldenia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 图片适配器
 * 
 * 使用ImageLoader加载并显示imageUrlList中的图片，点击图片打开linkUrlArray中对应的网页
 */
public class ImagePagerAdapter extends BaseAdapter {
	private Context context;
	private List<String> imageUrlList;
	private List<String> linkUrlArray;
	/**
	 * Cached once from the list given to the constructor, with a null list giving 0; later changes
	 * to the list do not update it.
	 */
	private int size;
	private boolean isInfiniteLoop; //是循环设置吗?

	private ImageLoader imageLoader;  
    private DisplayImageOptions options;  
    
	public ImagePagerAdapter(Context context, 
            List<String> imageUrlList,List<String> linkUrlArray,List<String> adDescArray) {
		this.context = context; 
		this.imageUrlList = imageUrlList;
		this.size = imageUrlList == null?0:imageUrlList.size();
		this.linkUrlArray = linkUrlArray;
		isInfiniteLoop = false;

		imageLoader = ImageLoader.getInstance();  
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));    
        // 配置  
        options = new DisplayImageOptions.Builder()  
                .showStubImage(R.drawable.wmpicture)         //设置图片下载期间显示的图片  
                .showImageForEmptyUri(R.drawable.wmpicture)  //设置图片Uri为空或是错误的时候显示的图片  
                .showImageOnFail(R.drawable.wmpicture)       //设置图片加载或解码过程中发生错误显示的图片     
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中  
                .cacheOnDisc(false)                          //设置下载的图片是否缓存在SD卡中  
                .build();  
	}  

	/**
	 * Example: with looping on and 5 images, the count is Integer.MAX_VALUE. With 0 images it
	 * falls back to the list size, 0, so no view is ever requested.
	 */
	@Override
	public int getCount() {
		 // Infinite loop
		return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : imageUrlList.size();
	}
	
	 /**
     * get really position
     * 
     * @param position 列表中的位置
     * @return 图片集合中的实际位置
     */
    private int getPosition(int position) {
        // Example: position 12 with 5 images maps to index 2, so positions 2, 7 and 12 all show
        // the same picture.
        return isInfiniteLoop ? position % size : position;
    }
	
	/**
	 * Both getItem and getItemId return the raw position, not the folded index or the URL.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private static class ViewHolder {
        ImageView imageView;
    }

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
        // A fresh ImageView is built only when there is no view to recycle; a recycled view yields
        // its holder from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = new ImageView(context);
            holder.imageView = (ImageView) view;
            holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The same folded index is used here and in the click listener, so a tap opens the link
        // paired with the picture shown.
        imageLoader.displayImage(imageUrlList.get(getPosition(position)), holder.imageView, options); 

        // The listener is replaced on every call because a recycled view may previously have shown
        // another position; it captures this call's final position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String linkUrl = linkUrlArray.get(getPosition(position));
				//通知其打开网页
				Bundle bundle = new Bundle();				
				// The link is passed to WebViewActivity as a string extra under the key "url".
				bundle.putString("url", linkUrl);
				Intent intent = new Intent(context,WebViewActivity.class);				
				intent.putExtras(bundle);				
				context.startActivity(intent);
			}
        });
        return view;
	}
	
	/**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        // Returning this lets the call be chained onto the constructor, e.g. new
        // ImagePagerAdapter(...).setInfiniteLoop(true).
        return this;
    }

}
