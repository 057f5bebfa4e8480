/*
 * Shows a list of image URLs, passed in the launching intent, in a ViewPager with previous and
 * next buttons. The buttons, the page-change listener and the lifecycle methods all share
 * currentIndex. onCreate reads the starting index and the image list. onResume builds a fresh
 * adapter, restores the page and attaches the listener. onPause detaches them and writes the
 * current page back into the intent as "INDEX". Every page event and every resume goes through
 * updateNavigationButtons, which hides whichever button would step past either end.
 */
package com.quarador.moneytabapp.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quarador.moneytabapp.binding.ActivityImageViewerBinding;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ImageViewerActivity extends AppCompatActivity {
   private ActivityImageViewerBinding binding;
   /**
    * Starts empty and is replaced in onCreate by the intent's "IMAGES" list, whose size becomes
    * imageCount.
    */
   private List<String> images;
   private int currentIndex;
   /**
    * Set once in onCreate. At zero, neither end test in updateNavigationButtons matches, so both
    * buttons stay visible.
    */
   private int imageCount;
   /**
    * Built once in the constructor so that onResume adds the same instance that onPause later
    * removes.
    */
   private final ViewPager.OnPageChangeListener pageChangeListener;

   /**
    * Also records index as the current page, so page events keep currentIndex in step with what
    * the pager shows.
    */
   private final void updateNavigationButtons(int index) {
      this.currentIndex = index;
      Button button = this.binding.nextButton;
      int visibility;
      // With 3 images, index 2 hides next and index 0 hides previous. With 1 image, index 0 hides
      // both.
      if (this.imageCount > 0 && index == this.imageCount - 1) {
         visibility = View.INVISIBLE;
      } else {
         visibility = View.VISIBLE;
      }

      button.setVisibility(visibility);
      button = this.binding.previousButton;
      if (this.imageCount > 0 && index == 0) {
         visibility = View.INVISIBLE;
      } else {
         visibility = View.VISIBLE;
      }

      button.setVisibility(visibility);
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = ActivityImageViewerBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());
      Intent intent = this.getIntent();
      this.currentIndex = intent.getIntExtra("INDEX", 0);
      this.images = intent.getStringArrayListExtra("IMAGES");
      // Once read, the extra is dropped. onPause writes the current page back, so a recreation
      // from the same intent reopens the last page, or page 0 if none was stored.
      intent.removeExtra("INDEX");
      this.imageCount = this.images.size();
      this.binding.previousButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The step moves the pager. The listener then calls updateNavigationButtons with the
            // new page, which hides the button at either end.
            ImageViewerActivity.this.currentIndex = ImageViewerActivity.this.currentIndex - 1;
            ViewPager viewPager = ImageViewerActivity.this.binding.viewPager;
            viewPager.setCurrentItem(ImageViewerActivity.this.currentIndex);
         }
      });
      this.binding.nextButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            ImageViewerActivity.this.currentIndex = ImageViewerActivity.this.currentIndex + 1;
            ViewPager viewPager = ImageViewerActivity.this.binding.viewPager;
            viewPager.setCurrentItem(ImageViewerActivity.this.currentIndex);
         }
      });
   }

   @Override
   protected void onResume() {
      super.onResume();
      // A new adapter is needed on every resume because onPause detaches the old one.
      PagerAdapter adapter = new PostImagePagerAdapter(this.getSupportFragmentManager(), this.images);
      ViewPager viewPager = this.binding.viewPager;
      viewPager.setAdapter(adapter);
      viewPager.setCurrentItem(this.currentIndex);
      // The listener is attached after the restoring setCurrentItem. The buttons are then synced
      // directly, two lines down, instead of through a page event.
      this.binding.viewPager.addOnPageChangeListener(this.pageChangeListener);
      adapter.notifyDataSetChanged();
      this.updateNavigationButtons(this.currentIndex);
   }

   @Override
   protected void onPause() {
      super.onPause();
      this.binding.viewPager.removeOnPageChangeListener(this.pageChangeListener);
      ViewPager viewPager = this.binding.viewPager;
      // Detaching the adapter while paused releases the pages; onResume rebuilds them.
      viewPager.setAdapter(null);
      Intent intent = this.getIntent();
      if (intent != null) {
         intent.putExtra("INDEX", this.currentIndex);
      }

   }

   public ImageViewerActivity() {
      this.images = new ArrayList<>();
      this.pageChangeListener = new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrollStateChanged(int state) {
         }

         @Override
         public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
            // During a swipe, the first argument is the leftmost visible page, so the buttons
            // track the drag and not only the settled page.
            ImageViewerActivity.this.updateNavigationButtons(index);
         }

         @Override
         public void onPageSelected(int index) {
            ImageViewerActivity.this.updateNavigationButtons(index);
         }
      };
   }
}
