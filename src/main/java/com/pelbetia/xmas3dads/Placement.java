package com.pelbetia.xmas3dads;

/**
 * 
 * this class holds a placement in 3D space
 * 
 */
public class Placement {
	

	private float[] projection = new float[16];
	public float[] modelView = new float[16];
	private float[] view = new float[16];
	// the homogenizing W vector
	private final float[] wVector =  {0.0f, 0.0f, 0, 1};
	// temporary vectors
	private final float[] scratchA = new float[4];
	
	private final float[] scratchB =  new float[4];
		
	/** place holder vector for the position */
	protected Vector4 position;
	/** place holder vector for the previous position */
	protected Vector4 previousPosition;
	
	/**
	 * Construct.
	 */
	public Placement() {
		position = new Vector4();
		previousPosition = new Vector4();
	}
	
	/**
	 * Set the position of this placement in 3D space.
	 * 
	 * @param x position
	 * @param y position
	 * @param z position
	 * @param w value
	 */
	public void setPosition(float x, float y, float z, float w) {
		// Both vectors receive the same values, so right after this call position and
		// previousPosition are equal.
		previousPosition.x = x;
		previousPosition.y = y;
		previousPosition.z = z;
		previousPosition.w = w;
		
		position.x = x;
		position.y = y;
		position.z= z;
		position.w = w;		
	}
	

}
