// Stand-in written for this project: replaces MapView of the Baidu map SDK (com.baidu.mapapi),
// a map renderer that is not rebuilt here. A plain view with no map tiles: it draws what its
// BaiduMap holds (the device position with its accuracy circle, and the markers) around the
// status's centre on a flat scale that doubles with each zoom level, and lets the user drag a
// draggable marker, calling the drag listener as it goes.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the SDK's tiled map, draws only a plain background, the device position with its accuracy
 * circle, and the markers its BaiduMap holds. These are placed around the status centre on a flat
 * degrees-to-pixels scale that doubles with each zoom level: zoom 12 at density 1 gives 256 × 4096
 * / 360 ≈ 2913 pixels per degree. A touch that lands on a draggable marker's icon or dot moves
 * that marker, calling the drag listener's start, drag and end callbacks in turn.
 */
public class MapView extends View {
    private static final int BACKGROUND = 0xFFEDE7DA;
    private static final int MARKER_COLOR = 0xFFE53935;
    private static final int LOCATION_COLOR = 0xFF1E88E5;
    private static final double METRES_PER_DEGREE = 111320;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Marker dragging;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing in this stub, whereas the SDK's MapView resumes its map rendering in this call.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        dragging = null;
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, map.status.zoom) / 360 * getResources().getDisplayMetrics().density;
    }

    private float screenX(double longitude) {
        return (float) (getWidth() / 2.0 + (longitude - map.status.target.longitude) * pixelsPerDegree());
    }

    private float screenY(double latitude) {
        return (float) (getHeight() / 2.0 - (latitude - map.status.target.latitude) * pixelsPerDegree());
    }

    private LatLng toLatLng(float x, float y) {
        double scale = pixelsPerDegree();
        return new LatLng(map.status.target.latitude - (y - getHeight() / 2.0) / scale,
                map.status.target.longitude + (x - getWidth() / 2.0) / scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        MyLocationData location = map.locationData;
        if (map.myLocationEnabled && location != null) {
            float x = screenX(location.longitude);
            float y = screenY(location.latitude);
            MyLocationConfiguration config = map.locationConfiguration;
            float radius = (float) (location.accuracy / METRES_PER_DEGREE * pixelsPerDegree());
            if (config != null && radius > 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(config.accuracyCircleFillColor);
                canvas.drawCircle(x, y, radius, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(config.accuracyCircleStrokeColor);
                canvas.drawCircle(x, y, radius, paint);
            }
            Bitmap icon = config != null && config.customMarker != null
                    ? config.customMarker.getBitmap(getContext()) : null;
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(LOCATION_COLOR);
                canvas.drawCircle(x, y, markerRadius(), paint);
            }
        }
        for (Marker marker : map.markers) {
            float x = screenX(marker.position.longitude);
            float y = screenY(marker.position.latitude);
            Bitmap icon = marker.icon != null ? marker.icon.getBitmap(getContext()) : null;
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(MARKER_COLOR);
                canvas.drawCircle(x, y, markerRadius(), paint);
            }
        }
    }

    private float markerRadius() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    /** The topmost draggable marker whose icon (or dot) covers the point, or null. */
    private Marker draggableMarkerAt(float x, float y) {
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (!marker.draggable) {
                continue;
            }
            float mx = screenX(marker.position.longitude);
            float my = screenY(marker.position.latitude);
            Bitmap icon = marker.icon != null ? marker.icon.getBitmap(getContext()) : null;
            float halfWidth = icon != null ? icon.getWidth() / 2f : markerRadius();
            float top = icon != null ? my - icon.getHeight() : my - markerRadius();
            float bottom = icon != null ? my : my + markerRadius();
            if (x >= mx - halfWidth && x <= mx + halfWidth && y >= top && y <= bottom) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = draggableMarkerAt(event.getX(), event.getY());
                if (dragging == null) {
                    return super.onTouchEvent(event);
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (map.markerDragListener != null) {
                    map.markerDragListener.onMarkerDragStart(dragging);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == null) {
                    return super.onTouchEvent(event);
                }
                dragging.position = toLatLng(event.getX(), event.getY());
                invalidate();
                if (map.markerDragListener != null) {
                    map.markerDragListener.onMarkerDrag(dragging);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == null) {
                    return super.onTouchEvent(event);
                }
                Marker dropped = dragging;
                dragging = null;
                dropped.position = toLatLng(event.getX(), event.getY());
                invalidate();
                if (map.markerDragListener != null) {
                    map.markerDragListener.onMarkerDragEnd(dropped);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
