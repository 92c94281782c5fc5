/*
 * Base for the small handle nodes placed on an owner node's corners and edge midpoints. Each
 * handle starts as a hidden 6x6 node that cannot be selected, edited, celled or shadowed, and it
 * remembers its owner and a position code from 0 to 7. doLayout re-centres the handle on the
 * matching point of the owner's bounds. getChart falls back to the owner's chart while the handle
 * has none of its own.
 */
package com.syvotia.chart;

/**
 * AbstractHandle是一个节点的锚点抽象描述。
 *
 */
abstract class AbstractHandle extends AbstractNode implements Handle {

	/*
	 * 产生该锚点的宿主
	 */
	private Node owner;

	private int type;
	

	protected AbstractHandle(Node owner, int type) {
		setSelectable(false);
		setEditable(false);
		setCellable(false);
		setShadowable(false);
		setVisible(false);
		setSize(6, 6);
		this.owner = owner;
		this.type = type;
	}

	/**
	 * {@inheritDoc}
	 */
	public Node getOwnerNode() {
		return owner;
	}
	
	final int getHandleType() {
		return type;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doLayout() {
		Node owner;
		// Without an owner there is nothing to align to, so the handle keeps its current location.
		if ((owner = getOwnerNode()) == null)
			return;
		int x = owner.getX();
		int y = owner.getY();
		int width = owner.getWidth();
		int height = owner.getHeight();
		int hw = getWidth();
		int hh = getHeight();
		// 0..7 依次为：左上、上、右上、左、右、左下、下、右下
		switch (type) {
		case 0:
			// Each case subtracts half the handle size so the handle is centred on the point. For
			// example, an owner at (100,50) sized 40x20 with a 6x6 handle gives case 2 a location
			// of (100+40-3, 50-3) = (137,47), on the top-right corner.
			setLocation(x - hw / 2, y - hh / 2);
			break;
		case 1:
			setLocation(x + width / 2 - hw / 2, y - hh / 2);
			break;
		case 2:
			setLocation(x + width - hw / 2, y - hh / 2);
			break;
		case 3:
			setLocation(x - hw / 2, y + height / 2 - hh / 2);
			break;
		case 4:
			setLocation(x + width - hw / 2, y + height / 2 - hh / 2);
			break;
		case 5:
			setLocation(x - hw / 2, y + height - hh / 2);
			break;
		case 6:
			setLocation(x + width / 2 - hw / 2, y + height - hh / 2);
			break;

		case 7:
			setLocation(x + width - hw / 2, y + height - hh / 2);
			break;

		// Codes outside 0..7 leave the location unchanged.
		default:
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Chart getChart() {
		Chart chart;
		if ((chart = super.getChart()) == null && owner != null)
			chart = owner.getChart();
		return chart;
	}

} // end class AbstractHandle
