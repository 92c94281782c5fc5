/*
 * Keeps check-box state for a tree so that each checked subtree is stored only as its top path.
 * Adding a path drops the checked paths under it and, while all its siblings are checked, moves
 * the check up to their parent. Removing a path that is checked only through an ancestor splits
 * that ancestor into the checked siblings along the way. isPathSelected with dig answers for paths
 * inside a checked subtree, and the shared TreeModel supplies the children for both directions.
 */
package com.calveto.chitme.businesslogic;

import java.util.ArrayList;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Selection model of the checkbox contact tree: a checked node stands for its whole subtree, and a
 * node whose children are all checked becomes checked itself.
 */
public class CheckTreeSelectionModel extends DefaultTreeSelectionModel {

    private TreeModel model;

    public CheckTreeSelectionModel(TreeModel model) {
        this.model = model;
        // Discontiguous mode lets unrelated paths be checked at the same time.
        setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
    }

    /** With dig, a path also counts as checked when one of its ancestors is. */
    public boolean isPathSelected(TreePath path, boolean dig) {
        if (!dig) {
            return super.isPathSelected(path);
        }
        // Walks toward the root and stops at the first path that is checked directly; walking past
        // the root gives null, which means false.
        while (path != null && !super.isPathSelected(path)) {
            path = path.getParentPath();
        }
        return path != null;
    }

    @Override
    public void setSelectionPaths(TreePath[] paths) {
        // Clearing first and then going through addSelectionPaths applies the subtree rules to the
        // new paths as well.
        clearSelection();
        addSelectionPaths(paths);
    }

    @Override
    public void addSelectionPaths(TreePath[] paths) {
        if (paths == null) {
            return;
        }
        for (TreePath path : paths) {
            // a checked node replaces the checked nodes below it
            TreePath[] selected = getSelectionPaths();
            if (selected != null) {
                ArrayList<TreePath> below = new ArrayList<TreePath>();
                for (TreePath s : selected) {
                    // isDescendant is also true for the path itself, so re-adding a checked path
                    // removes it and then adds it again.
                    if (path.isDescendant(s)) {
                        below.add(s);
                    }
                }
                super.removeSelectionPaths(below.toArray(new TreePath[0]));
            }
            // climb while every sibling is checked too
            while (path.getParentPath() != null && path.getPathCount() > 2 && siblingsSelected(path)) {
                TreePath parent = path.getParentPath();
                Object node = parent.getLastPathComponent();
                for (int i = 0; i < model.getChildCount(node); i++) {
                    super.removeSelectionPath(parent.pathByAddingChild(model.getChild(node, i)));
                }
                path = parent;
            }
            // super adds the single resulting path with the plain model's behaviour, outside these
            // rules.
            super.addSelectionPaths(new TreePath[]{path});
        }
    }

    private boolean siblingsSelected(TreePath path) {
        TreePath parent = path.getParentPath();
        Object node = parent.getLastPathComponent();
        // Siblings count only when they are checked themselves, not through an ancestor. The
        // path's own node is skipped by identity (!=).
        for (int i = 0; i < model.getChildCount(node); i++) {
            Object child = model.getChild(node, i);
            if (child != path.getLastPathComponent() && !super.isPathSelected(parent.pathByAddingChild(child))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void removeSelectionPaths(TreePath[] paths) {
        if (paths == null) {
            return;
        }
        for (TreePath path : paths) {
            // The root (one component) and directly checked paths are removed as usual. Any other
            // path can be checked only through an ancestor.
            if (path.getPathCount() == 1 || super.isPathSelected(path)) {
                super.removeSelectionPaths(new TreePath[]{path});
            } else {
                uncheckBelowAncestor(path);
            }
        }
    }

    /** Unchecks one node whose ancestor is checked: the ancestor's other children stay checked. */
    private void uncheckBelowAncestor(TreePath path) {
        TreePath parent = path.getParentPath();
        while (parent != null && !super.isPathSelected(parent)) {
            parent = parent.getParentPath();
        }
        // With no checked ancestor the path was not checked at all, so nothing changes.
        if (parent == null) {
            return;
        }
        ArrayList<TreePath> keep = new ArrayList<TreePath>();
        TreePath step = path;
        // Example: with root/g checked, unchecking root/g/a/x keeps x's siblings under root/g/a
        // and a's siblings under root/g. Then root/g is unchecked and the kept paths are checked,
        // which leaves only x out.
        while (!step.equals(parent)) {
            TreePath up = step.getParentPath();
            Object node = up.getLastPathComponent();
            for (int i = 0; i < model.getChildCount(node); i++) {
                Object child = model.getChild(node, i);
                if (child != step.getLastPathComponent()) {
                    keep.add(up.pathByAddingChild(child));
                }
            }
            step = up;
        }
        // Both steps go through super, which skips the collapsing of addSelectionPaths; otherwise
        // the kept siblings could merge straight back into the ancestor.
        super.removeSelectionPaths(new TreePath[]{parent});
        super.addSelectionPaths(keep.toArray(new TreePath[0]));
    }
}
