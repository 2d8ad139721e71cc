/*
 * Image view that paints its bitmap as a circle with an optional ring border, built on Volley's
 * network image view. Every image setter turns its input into sourceBitmap and calls updateShader,
 * which rebuilds a BitmapShader, computes the image and border circles from the view size, and
 * fits the bitmap by center-crop in updateShaderMatrix; onDraw then just draws the two circles.
 * Size changes and border width or overlay changes rerun updateShader, while colour and
 * colour-filter changes only touch the paints. Only center-crop scaling is accepted, and
 * adjustViewBounds cannot be turned on.
 */
package tk.zalmelix.elements.circularnetworkimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

import styleable.CircularImageAttrs;

/**
 * NetworkImageView that draws a bitmap in a circular shape and can have a border.
 */
public class CircularNetworkImageView extends NetworkImageView {
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF imageRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;

    /**
     * Null when there is no image or conversion ran out of memory; updateShader then returns early
     * and leaves the previous shader on imagePaint.
     */
    private Bitmap sourceBitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    private float circleRadius;
    private float borderRadius;
    private ColorFilter colorFilter;

    /**
     * Set at the end of construction; until then updateShader only records pendingShaderUpdate,
     * because fields with initialisers are not yet assigned while the superclass constructor runs.
     */
    private boolean viewReady;
    private boolean pendingShaderUpdate;
    private boolean borderOverlay;

    public CircularNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(
                attrs, CircularImageAttrs.ATTRS, defStyle, 0);

        borderWidth = a.getDimensionPixelSize(CircularImageAttrs.BORDER_WIDTH, 0);
        borderColor = a.getColor(CircularImageAttrs.BORDER_COLOR, Color.BLACK);
        borderOverlay = a.getBoolean(CircularImageAttrs.BORDER_OVERLAY, false);

        // Returns the typed array to the pool; the values needed are already copied into fields.
        a.recycle();

        finishInit();
    }

    /**
     * Returns a BitmapDrawable's own bitmap; any other drawable is drawn into a new ARGB_8888
     * bitmap at its intrinsic size. Returns null for a null drawable or when allocation throws
     * OutOfMemoryError.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap;

            try {
                if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
                        || drawable.getIntrinsicHeight() <= 0) {
                    // A ColorDrawable, like a shape without a size, has no intrinsic size, so a
                    // 2x2 fill is enough to carry its colour.
                    bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
                } else {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                }

                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } catch (OutOfMemoryError e) {
                return null;
            }

            return bitmap;
        }
    }

    private void finishInit() {
        // Goes through super because this class's setScaleType override only validates and never
        // forwards the value.
        super.setScaleType(DEFAULT_SCALE_TYPE);

        viewReady = true;

        // Replays any updateShader call that arrived before viewReady was set.
        if (pendingShaderUpdate) {
            updateShader();
            pendingShaderUpdate = false;
        }
    }

    private void updateShader() {
        if (!viewReady) {
            pendingShaderUpdate = true;

            return;
        }

        if (sourceBitmap == null) {
            return;
        }

        // CLAMP only repeats edge pixels, and the matrix scales the bitmap to cover imageRect, so
        // clamped edges fall outside the drawn circle.
        shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = sourceBitmap.getHeight();
        bitmapWidth = sourceBitmap.getWidth();

        // Before the first layout the view is 0x0 and these radii are not usable; onSizeChanged
        // reruns this with the real size.
        viewRect.set(0, 0, getWidth(), getHeight());
        // The stroke is centred on its circle, so subtracting borderWidth keeps the outer edge
        // inside the view: a 100x80 view with a 4px border gives min(38, 48) = 38, and the ring
        // spans radii 36 to 40.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);

        imageRect.set(viewRect);

        // Without overlay the image shrinks by the border width on each side so it meets the
        // ring's inner edge: 100x80 insets to 92x72, giving circleRadius 36; with overlay the
        // image fills the view and the ring is painted over it.
        if (!borderOverlay) {
            imageRect.inset(borderWidth, borderWidth);
        }

        circleRadius = Math.min(imageRect.height() / 2, imageRect.width() / 2);

        updateShaderMatrix();

        invalidate();
    }

    /**
     * Center-crop fit: scales uniformly so the bitmap covers imageRect and centres the overflow.
     * Needs the shader and bitmap sizes that updateShader sets first.
     */
    private void updateShaderMatrix() {
        float dx = 0f;
        float dy = 0f;

        float scale;
        shaderMatrix.set(null);

        // Cross-multiplies to compare aspect ratios without dividing. A 200x100 bitmap in a 92x72
        // rect gives 14400 > 9200, so it is relatively wider: scale = 72/100 = 0.72, scaled width
        // 144, dx = (92 - 144) / 2 = -26.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / (float) bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / (float) bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Adds 0.5 and truncates to whole pixels, then offsets by the rect origin: (int)(-25.5) =
        // -25, plus left 4 gives -21.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + imageRect.left, (int) (dy + 0.5f) + imageRect.top);

        shader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn, the border included.
        if (getDrawable() == null) {
            return;
        }

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, imagePaint);
        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only false is accepted, and even that is not forwarded to the superclass.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(int borderColor) {
        // Geometry is unchanged, so only the paint is updated and the view redrawn, without
        // rebuilding the shader.
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderColorResource(int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }

        this.borderOverlay = borderOverlay;
        updateShader();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        // Width and overlay change the circle geometry, so both setters rebuild everything through
        // updateShader.
        this.borderWidth = borderWidth;
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compares by reference and applies the filter to the image paint only; the border paint
        // and the superclass filter are untouched.
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;
        imagePaint.setColorFilter(colorFilter);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Keeps the given bitmap as is; the drawable-based setters below go through toBitmap
        // instead.
        sourceBitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        sourceBitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Reads back the drawable the superclass just resolved from the resource.
        sourceBitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        sourceBitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Only CENTER_CROP passes, and it is not forwarded since finishInit already set it.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }
}
