/*
 * Tree node for a category, with a name, id, order and child categories.
 */
package com.belrefen.home.model;

import java.util.List;

/**
 * 分类节点，含子节点列表
 * 
 */
public class CategoryNode {

	public String name;
	public int id;
	public int order;
	public List<CategoryNode> children;
}
