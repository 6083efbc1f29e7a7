/*
 * A view-tree node that keeps an ordered list of child ViewNodes and pushes offset updates,
 * refreshes and parameter application down to them. Offsets accumulate: each child receives this
 * node's position plus the offset this node was given, so a change at the root reaches every
 * descendant.
 */
package unnamed;

import java.util.ArrayList;

public class GroupNode extends ViewNode{

	public ArrayList<ViewNode> children = new ArrayList<ViewNode>();
	
	public void removeChild(ViewNode viewNode){
		children.remove(viewNode);
		viewNode.parent = null;
	}
	
	@Override
	public void updateOffset(int x,int y){
		offsetX = x;
		offsetY = y;
		int len = children.size();
		for(int i=0;i < len;i++){
			ViewNode node = children.get(i);
			// Example: left 10 and offsetX 5 give the child an x of 15. Children are placed from
			// left/top here but from contentLeft/contentTop in refreshChildren.
			node.updateOffset(left + offsetX,top + offsetY);
		}
	}
	
	@Override
	public void clearChildren(){
		children.clear();
		super.clearChildren();
	}
	
	@Override
	public void refreshChildren(){
		super.refreshChildren();
		if(children == null){
			return ;
		}
		int len = children.size();
		for(int i=0;i < len;i++){
			ViewNode node = children.get(i);
			node.updateOffset(contentLeft + offsetX,contentTop + offsetY);
			if(!(node instanceof LeafNode)){
				node.refreshChildren();
			}
		}
	}
	
	/**
	 * refreshChildren already refreshes non-leaf children one level down. This loop then recurses
	 * into GroupNode children so whole subtrees are refreshed, visiting those children again.
	 */
	public void refreshAll(){
		refreshChildren();
		if(children == null){
			return ;
		}
		int len = children.size();
		for(int i=0;i < len;i++){
			ViewNode node = children.get(i);
			if(node instanceof GroupNode){
				((GroupNode)node).refreshAll();
			}
		}
	}
	
	@Override
	public void applyParams(CacheHolder holder){
		super.applyParams(holder);
		int len = children.size();
		for(int i=0;i < len;i++){
			ViewNode node = children.get(i);
			node.applyParams(holder);
		}
	}
}
