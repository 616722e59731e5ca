package com.pelbetia.xmas3dads;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.io.IOException;
import java.io.InputStream;

/**
 * Positions one object in the world, draws it in two passes (first texture, then the second
 * texture blended over it) and places sparkle particles on it.
 */
public class GarlandLight
{

	/** the model matrix of this Sprite */
	private float[] modelMatrix = new float[16];
	
	/** the world matrix of this Sprite */
	public float[] worldMatrix = new float[16];
	
	/** a temporary matrix for calculations. */
	private float[] tempMatrix = new float[16];
	
	private  EtcTexture texture;
	private  EtcTexture texture2;
	
	
	/** the vector4 containing the current translation of this Sprite */
	private Vector4 position;
	
	/** the vector4 updated with the translated position of this Sprite on each draw */
	public Vector4 target;
	private Vector4 color;
	private float radius;
	private float phase;
		
	
	private float fieldOfView = 90.0f;

	private float tilt = 0.0f;
	
	/** oscillating value handed to the second shader renderer */
	private float fade;

	/** the bound at which fade turns back */
	private float fadeLimit;

	private float nearPlane = 0.01f;
	

	private float offsetX = 0.0f;
	private float offsetZ = 0.0f;

	private float farPlane = 15.013144f;

	public int mode = 1;
	public float speed = 0.05f;
	private Context context;

	private int 	textureResId;

	private int 	texture2ResId;
	
	
	public GarlandLight(Context context, ObjMesh shaderRenderer1, float posx, float posy, float posz, int texture, int texture2)
	{
	
		// assign the model, world and temporary matrices new identity matrix values
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.setIdentityM(worldMatrix, 0);
		Matrix.setIdentityM(tempMatrix, 0);
		
		radius = 0.01f;
		phase = 0.0f;
		position = new Vector4(posx, posy, posz, 0); 
		
		target = new Vector4(posx, posy, posz, 0);
	
		// color to WHITE
		color = new Vector4(1.0f, 1.0f, 1.0f, 1.0f);
		
		this.context = context;
		
		
		// The constructor only creates empty texture holders. The first one can be replaced
		// through setTexture, and loadTexture fills the second from texture2ResId.
		if (this.texture == null) {
			this.texture = new EtcTexture();
		}	
		
		this.textureResId = texture;		

		
		
		if (this.texture2 == null) {
			this.texture2 = new EtcTexture();
		}
		
		this.texture2ResId = texture2;		

	}
	

	
	/** 
	 * setX sets the x coordinate of the position of this Sprite
	 * and keeps its other components.
	 * 
	 * @param x the new x coordinate
	 */
	public void setX(float x)
	{
		
		position.x = x;
		
	}
	

	/**
	 * Reads the raw resource stored as texture2ResId. The stream is closed after loading, and a
	 * failure to close is only printed.
	 */
	public void loadTexture(int textureResId2){
		
		// load the second texture map for this drawable object
		
		if (this.texture2 != null) {						
			InputStream inputStream = this.context.getResources()
                    .openRawResource(texture2ResId);
			this.texture2.loadEtcTexture(inputStream);
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}							
		}		
		
	}

	public void setTexture(EtcTexture texture) {
		this.texture = texture;
	}

	public void draw(ObjMesh shaderRenderer1, ObjMesh shaderRenderer2, Camera camera, ChristmasRenderer scene, 
			Placement placement, float time, int side , Vector4 color0, float scale, 
			boolean tilted, float yPos, float zPos, float tiltAngle, float fadeCentre ) {
		
		// Both matrices are reset every frame, so transforms never build up across draws.
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.setIdentityM(worldMatrix, 0);
		

		Matrix.translateM(modelMatrix, 0, 0, 0, zPos);
		// worldMatrix is identity here, so this only copies the z shift of zPos into it.
		Matrix.multiplyMM(worldMatrix, 0, modelMatrix, 0,
		worldMatrix, 0);
		
		
		// This cancels the earlier z shift, leaving a net translation of (position.x, yPos, 0)
		// before the rotation.
		Matrix.translateM(worldMatrix, 0, position.x, yPos, -zPos);
	
		
		
		// rotate around the y axis
		float angleY = time * 10.0f + side;
		// rotateM takes degrees. For example, time 0.5 with side 0 gives 5 degrees.
		Matrix.rotateM(worldMatrix, 0, angleY, 0, 1, 0);
		
		// This shift runs in the rotated frame, so the object swings on a circle of radius zPos.
		// For example, zPos 2 at 90 degrees moves it 2 along x instead of z.
		Matrix.translateM(worldMatrix, 0, 0, 0, zPos);
		
	    
	    // take the translation of the updated world matrix as the target
	    target.x =  worldMatrix[12];
	    target.y =  worldMatrix[13];
	    target.z =  worldMatrix[14];
	    
	    
	    // fade bounces between fadeCentre - 0.5 and fadeCentre + 0.5, moving by
	    // pointScale each frame, and both checks can fire in the same frame. For example, centre 1
	    // and step 0.1 swing it between about 0.5 and 1.5.
	    if (fade <= fadeLimit){
	      
	      fade = fade + scene.pointScale;
	      fadeLimit = fadeCentre + 0.5f;
	    
	    }
	    
	    if (fade >= fadeLimit){
	    	
		      fade = fade - scene.pointScale;
		      fadeLimit = fadeCentre - 0.5f;
		    
		    }	    
	    
	    if (tilted){
	    	
				// tilt around the x axis
				Matrix.rotateM(worldMatrix,  0, tiltAngle, 1.0f, 0, 0);	    	

	     
	    }
	    
	    Matrix.scaleM(worldMatrix, 0, scale, scale, scale);
	    
		// mvpMatrix is shared scratch space holding projection * view * world. It is overwritten
		// again for the sparkles further down.
		Matrix.multiplyMM(
				scene.mvpMatrix, 0, // result
				camera.computeViewMatrix(), 0, // V
				worldMatrix, 0 // M
		);
	    // Apply the projection matrix
	    Matrix.multiplyMM(scene.mvpMatrix, 0,
	        scene.projectionMatrix, 0, scene.mvpMatrix, 0);
	    
	    // first pass with the first texture
	    shaderRenderer1.draw(worldMatrix, 
	    		scene.mvpMatrix, 
	    		placement.position.x, 
	    		placement.position.y, 
	    		placement.position.z,   		
	    		camera.eyePosition.x,
	    		camera.eyePosition.y,
	    		camera.eyePosition.z,
	    		color,
	    		texture.getTextureId());	    
	    
	    	// Blending must be on before the second pass so that pass mixes over the first. It is
	    	// switched off again at the end.
	    	GLES20.glEnable(GLES20.GL_BLEND);

	    // fade has to be set before the draw call that reads it.
	    shaderRenderer2.fade = this.fade;
	    
	      shaderRenderer2.draw(worldMatrix, 
	    		scene.mvpMatrix,
	    		placement.position.x, 
				placement.position.y, 
				placement.position.z,   		
	    		camera.eyePosition.x,
	    		camera.eyePosition.y,
	    		camera.eyePosition.z,
	    		color0,
	    		texture2==null? texture.getTextureId() : texture2.getTextureId());

	    
	    // place the sparkle matrix on the sprite and undo its rotations
		Matrix.setIdentityM(scene.sparkles.matrix, 0);
		// Starts the sparkle matrix as a copy of the sprite's full world matrix, scale included.
		Matrix.multiplyMM(scene.sparkles.matrix, 0, worldMatrix, 0,
		scene.sparkles.matrix, 0);
		
	    Matrix.translateM(scene.sparkles.matrix, 0, 0, 0, 0);    
	    
		// The x rotation, applied only when tilted, is undone first and the y rotation second,
		// which is the reverse of the order they were applied in.
		if (tilted) Matrix.rotateM(scene.sparkles.matrix,  0, -tiltAngle, 1.0f, 0, 0);
		Matrix.rotateM(scene.sparkles.matrix,  0, angleY, 0, -1.0f, 0);    
	    Matrix.multiplyMM(scene.mvpMatrix, 0, camera.computeViewMatrix(), 0,
	    		scene.sparkles.matrix, 0);
	    Matrix.multiplyMM(scene.mvpMatrix, 0, scene.projectionMatrix, 0,
		scene.mvpMatrix, 0);	    

	    // draw the particles without depth testing
	    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	    scene.particles.render(scene.sparkles.matrix, 
	    		scene.mvpMatrix,
				color0, 
	    		-this.fade * 2.0f);
	    GLES20.glEnable(GLES20.GL_DEPTH_TEST);	    
	    GLES20.glDisable(GLES20.GL_BLEND);
	    
	}
}
