package com.ei.hcp.client.sendout.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Node store to be used in the TreeView
 */
public class TreeViewNode 
{
    /** Store for the parent of the current node */
    private TreeViewNode _parent = null;
    
    /** Store for the children of the current node */
    private List<TreeViewNode> _children = null;
    
   /** The content of the tree node */
    private Object _content = null;
    
    /**
     * Construct a treeview node with the specified content  
     * 
     * @param content - the Object that represents the content of the created node
     */
    public TreeViewNode(Object content)
    {
        // Set the content - the information that the node represents
        _content = content;
        
        // Create the storage for the node's children 
        _children = new ArrayList<TreeViewNode>();
    }

    /**
     * Construct a treeview node with the specified parent and content  
     * 
     * @param parent  - the parent for the created node
     * @param content - the Object that represents the content of the created node
     */
    public TreeViewNode(TreeViewNode parent,
                        Object       content)
    {
        // Set the parent of the created node
        _parent = parent;
        
        // Set the content - the information that the node represents
        _content = content;
        
        // Create the storage for the node's children 
        _children = new ArrayList<TreeViewNode>();
    }

    /**
     * Set the specified node as the parent of this node
     * 
     * @param parent - the node that is to be set as the parent of this node
     */
    public void setParent(TreeViewNode parent)
    {
        // Set the parent for this node
        _parent = parent;
    }
    
    /**
     * Get the parent node of this node
     * 
     * @return the parent TreeViewNode belonging to this node
     */
    public TreeViewNode getParent()
    {
        // Return the parent of this node
        return _parent;
    }
    
    /**
     * Add the specified child to the children of this node
     * 
     * @param child - the TreeViewNode that is to be added the children of this node
     */
    public void addChild(TreeViewNode child)
    {
        // Add the specified node to this node's children
        _children.add(child);
    }

 
    /**
     * Get a reference to the children belonging to this node
     * 
     * @return List containing the children belonging to this node
     */
    public List<TreeViewNode> getChildren()
    {
        // Return the children of this node
        return _children;
    }

    /**
     * Get the content of this node
     * 
     * @return the Object that represents the content of this node
     */
    public Object getContent()
    {
        // Return the content of this node
        return _content;
    }
    
    /**
     * Set the content of this node to the specified value
     * 
     * @param content - the Object that represents the content of this node
     */
    public void setContent(Object content)
    {
        // Set the content of this node
        _content = content;
    }
    
}
