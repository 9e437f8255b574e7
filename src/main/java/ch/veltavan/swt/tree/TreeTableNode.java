/*
 * Tree node holding a row and its parent; constructing it with a non-null parent appends it to
 * that parent's children, so creating nodes in order builds the tree.
 */
package ch.veltavan.swt.tree;

import ch.veltavan.swt.table.Row;

import java.util.ArrayList;
import java.util.List;

class TreeTableNode
{
  private List<TreeTableNode> children = new ArrayList<>();
  private TreeTableNode parent;
  private Row row;

  TreeTableNode(TreeTableNode parent, Row row)
  {
    this.parent = parent;
    if (parent != null)
    {
      this.parent.children.add(this);
    }
    this.row = row;
  }

  Row getRow()
  {
    return row;
  }

  TreeTableNode getParent()
  {
    return parent;
  }

  List<TreeTableNode> getChildren()
  {
    return children;
  }
}
