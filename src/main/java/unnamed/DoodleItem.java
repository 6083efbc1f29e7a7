/*
 * Base for items drawn on a doodle canvas, keeping position, pivot point, rotation, scale, color,
 * size and visibility. Each setter stores its value, then sends a numeric change code to every
 * child through dispatchAction: 1 scale, 2 rotation, 3 pivot x, 4 pivot y, 5 size, 6 color and 7
 * position. All setters except setPositionX and setPositionY also ask the parent to refresh. draw
 * moves the canvas to the item's position, rotates and scales about the pivot, lets the subclass
 * paint through doDraw, then restores the canvas.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public abstract class DoodleItem implements BaseListener,DoodleItemListener {
    //item所属的控制器
    public DoodleController controller;
    //item监听
    public DoodleListener listener;
    //item所属的容器
    public DoodleContainer parent;
    //item颜色
    public DoodleColor color;
    //item线条大小
    public float size;
    //item位置
    public PointF position = new PointF();
    //item旋转角度
    public float rotation;
    //item的中心点的x坐标
    public float positionX;
    //item的中心点的y坐标
    public float positionY;
    //item是否可见
    public boolean visible = true;
    //item的最小缩放比
    public float minScale = 0.01f;
    //item的最大缩放比
    public float maxScale = 100;
    //item的缩放比
    public float scale = 1.0f;
    // 属性变化时是否通知所属容器
    public boolean autoNotify = false;

    @Override
    public boolean isSelectable() {
        // Items are not selectable unless a subclass overrides this.
        return false;
    }

    //item的子item,设置item属性时可继承至其子item
    public List<DoodleItemListener> children = new ArrayList<>();

    public DoodleItem(DoodleContainer parent) {
        if (parent!=null&&this.parent!=null){
            throw new RuntimeException("item's doodle object is not null");
        }
        this.parent = parent;
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        dispatchAction(2);
        notifyParent();
    }

    public void draw(Canvas canvas){
        DrawableDoodleItem item = (DrawableDoodleItem) this;
        int save = canvas.save();
        canvas.translate(position.x, position.y);
        // 旋转和缩放的中心点，相对于当前位置
        float pivotX = positionX - position.x;
        float pivotY = positionY - position.y;
        // Position and pivot share one coordinate space, so the pivot is made relative to the
        // translated origin: position (100,50) with pivot (120,80) rotates and scales about
        // (20,30).
        canvas.rotate(rotation, pivotX, pivotY);
        canvas.scale(scale, scale, pivotX, pivotY);
        doDraw(canvas);
        // Restoring to the saved count stops this item's translate, rotate and scale from reaching
        // whatever is drawn next.
        canvas.restoreToCount(save);
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
        dispatchAction(3);
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
        dispatchAction(4);
    }

    @Override
    public void setColor(DoodleColor color) {
        this.color = color;
        dispatchAction(6);
        notifyParent();
    }

    @Override
    public void setSize(float size) {
        this.size = size;
        dispatchAction(5);
        notifyParent();
    }

    public void notifyParent() {
        // The parent refreshes only when autoNotify is on and a parent exists; since autoNotify
        // starts false, setters by default just update fields and notify children.
        if (autoNotify && parent != null) {
            parent.refresh();
        }
    }

    public void setPosition(float x, float y) {
        moveTo(x, y, true);
    }

    /**
     * With moveDoodleCenter the pivot shifts by the same delta, so the item keeps turning about
     * the same spot on itself: moving from (10,10) to (30,15) with pivot (20,20) leaves the pivot
     * at (40,25). Without it the pivot stays fixed on the canvas.
     */
    public void moveTo(float x, float y, boolean moveDoodleCenter) {
        float dx = x - position.x;
        float dy = y - position.y;
        position.x = x;
        position.y = y;
        dispatchAction(7);
        if (moveDoodleCenter) {
            positionX += dx;
            positionY += dy;
            dispatchAction(3);
            dispatchAction(4);
        }
        notifyParent();
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setScale(float scale) {
        // Clamps into range: 0 or a negative value becomes 0.01, 250 becomes 100, and exactly 0.01
        // stays 0.01.
        if (scale <= minScale) {
            this.scale = minScale;
        } else if (scale > maxScale) {
            this.scale = maxScale;
        } else {
            this.scale = scale;
        }
        dispatchAction(1);
        notifyParent();
    }

    // 将属性变化的类型码分发给子item
    @Override
    public void dispatchAction(int action) {
        // Children get the code in list order, each through its own dispatchAction.
        for (int i = 0; i < children.size(); i++) {
            children.get(i).dispatchAction(action);
        }
    }

    public abstract void doDraw(Canvas canvas);
}
