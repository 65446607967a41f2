/*
 * Wraps an image preview library: init hands a TestImageLoader to the shared ZoomMediaLoader
 * instance, and imagePerView builds a preview from the given activity with the entity list,
 * opening at position with dot indicators.
 */
package com.sylario.frame.util

import android.app.Activity
import com.sylario.frame.entity.PreViewEntity
import com.previewlibrary.GPreviewBuilder
import com.previewlibrary.ZoomMediaLoader

object ImagePerViewUtil
{
    
    fun init()
    {
        ZoomMediaLoader.getInstance().init(TestImageLoader())
    }
    
    fun imagePerView(imageUrls:List<PreViewEntity>,position:Int, activity: Activity)
    {
        GPreviewBuilder.from(activity)
          .setData(imageUrls)
          .setCurrentIndex(position)
          .setSingleFling(false)
          .setDrag(false)
          .setType(GPreviewBuilder.IndicatorType.Dot)
          .start()
    }
    
   
}
