// Stand-in for SuperLike (not served): hands out bitmaps drawn from the given drawable resources.
package com.sum.slike;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import java.util.Random;

public class BitmapProvider {
    public interface Provider {
        Bitmap getRandomBitmap();

        Bitmap getNumberBitmap(int number);

        Bitmap getLevelBitmap(int level);
    }

    public static class Builder {
        private final Context context;
        private int[] drawableArray = new int[0];
        private int[] numberDrawableArray = new int[0];
        private int[] levelDrawableArray = new int[0];

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDrawableArray(int[] drawableArray) {
            this.drawableArray = drawableArray;
            return this;
        }

        public Builder setNumberDrawableArray(int[] numberDrawableArray) {
            this.numberDrawableArray = numberDrawableArray;
            return this;
        }

        public Builder setLevelDrawableArray(int[] levelDrawableArray) {
            this.levelDrawableArray = levelDrawableArray;
            return this;
        }

        public Provider build() {
            return new Default(context, drawableArray, numberDrawableArray, levelDrawableArray);
        }
    }

    static class Default implements Provider {
        private final Context context;
        private final int[] drawables, numbers, levels;
        private final SparseArray<Bitmap> cache = new SparseArray<>();
        private final Random random = new Random();

        Default(Context context, int[] drawables, int[] numbers, int[] levels) {
            this.context = context;
            this.drawables = drawables;
            this.numbers = numbers;
            this.levels = levels;
        }

        @Override
        public Bitmap getRandomBitmap() {
            return drawables.length == 0 ? null : bitmap(drawables[random.nextInt(drawables.length)]);
        }

        @Override
        public Bitmap getNumberBitmap(int number) {
            return number < 0 || number >= numbers.length ? null : bitmap(numbers[number]);
        }

        @Override
        public Bitmap getLevelBitmap(int level) {
            return level < 0 || level >= levels.length ? null : bitmap(levels[level]);
        }

        private Bitmap bitmap(int resId) {
            Bitmap b = cache.get(resId);
            if (b == null) {
                Drawable d = context.getResources().getDrawable(resId, context.getTheme());
                int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
                b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                d.setBounds(0, 0, w, h);
                d.draw(new Canvas(b));
                cache.put(resId, b);
            }
            return b;
        }
    }
}
