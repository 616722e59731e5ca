/*
 * Draws a box of six textured quads with an OpenGL ES 2.0 program, the top and bottom faces using
 * one texture and the other four faces another. The constructor fills direct buffers with 24
 * corner positions and matching texture coordinates. setTextures then records two raw resource ids
 * and a colour and creates the texture objects. loadTextures, run where a GL context is current,
 * builds the shader and uploads both textures, and only after that can render bind the buffers and
 * matrices, set the colour uniform and draw one four-vertex strip per face. invalidate releases
 * whichever textures exist.
 */
package com.pelbetia.xmas3dads;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Textured box made of six quads drawn with two textures.
 */
public class Backdrop extends  Vector4
{

	
	/**
	 * GL program handle created in buildShader; it stays 0 until loadTextures has run.
	 */
	private int programId;
	
	/**
	 * Wraps programId for linking and activation; it is null until buildShader runs, so render
	 * depends on loadTextures having been called first.
	 */
	private ShaderProgram shader;

	/** the vertex positions of the quads **/
	private FloatBuffer vertexBuffer;

	
	/** The array for the texture coordinates mapped to the texture points of the quad **/
	private FloatBuffer texCoordBuffer;
	
	/** these are the textures being used by the quad **/
	private EtcTexture textureA;
	private EtcTexture textureB;
	private EtcTexture textureC;
	private EtcTexture textureD;
	
	/**
	 * Texture bound for the back, front, left and right faces; created in setTextures and filled
	 * from a raw resource in loadTextures.
	 */
	private EtcTexture textureDay;
	/**
	 * Texture bound for the top and bottom faces; it is created and loaded at the same points as
	 * textureDay.
	 */
	private EtcTexture textureNight;

	/**
	 * State of the dawn fade: alphaMax is the value sent to the shader and alphaMin is the bound
	 * it moves toward; setTextures seeds both from colorScale.w.
	 */
	private float alphaMin;
	private float alphaMax;
	
	
	private int frameT = 0;
	private int textureResId = 0;

	private int frameV = 0;
	private int frameW = 0;
	private int frameX = 0;
	private int textureResId2 = 0;

	/**
	 * Used only to open the raw texture resources in loadTextures.
	 */
	private Context context;
	
	protected Vector4 baseColor;
	
	// basic constructor with size
	public Backdrop (Context context, float size)
	{
		// create vertice array
		this.context = context;
	
		buildVertices(size);	
		
	}
	
	/**
	 * buildVertices is a function called by the constructor builds the vertices
	 * for this base quad object.
	 * 
	 * @param size
	 */
	private void buildVertices(float size) {

		// create default buffers for quad vertex/textureMap
		
		Log.d("PelbeTia engine", "create vertexarray ");
		float quadVertices[];
		
		// Six faces of four corners each, so 24 vertices of three floats; the corner order lets a
		// four-vertex triangle strip cover each face with two triangles, and the face order (back,
		// bottom, -X, +X, top, front) fixes the first-vertex offsets 0, 4, 8, 12, 16 and 20 used
		// by the draw methods.
		quadVertices = new float[] {
//		BACKSIDE QUAD -Z	
				-size,+size,-size, 
				-size,-size,-size,
			    +size,+size,-size,
			    +size,-size,-size,
//		BOTTOM QUAD -Y
			    -size,-size,-size, 
				-size,-size,+size,
			    +size,-size,-size,
			    +size,-size,+size, 				
//		-X QUAD			-X
				-size,+size,+size, 
				-size,-size,+size,
			    -size,+size,-size,
			    -size,-size,-size,
//		+X QUAD			+X
			    +size,+size,-size,
			    +size,-size,-size,
				+size,+size,+size,
			    +size,-size,+size, 
//		TOP QUAD		+Y
			     -size,+size,size, 
				 -size,+size,-size,
			    +size,+size,size,
			    +size,+size,-size,
//		FRONTSIDE QUAD + Z 			
			    +size,+size,size,
			    +size,-size,size,
			     -size,+size,size, 
			     -size,-size,size,
		};

		// float has 4 bytes, coordinate
		ByteBuffer vbb = ByteBuffer.allocateDirect(quadVertices.length * 4);
		// A direct buffer in native byte order lets glVertexAttribPointer read it from native
		// memory; 72 floats take 288 bytes.
		vbb.order(ByteOrder.nativeOrder());

		vertexBuffer = vbb.asFloatBuffer();
		vertexBuffer.position(0);
		Log.d("PelbeTia engine", "create vertex buffer");
		vertexBuffer.put(quadVertices);
		// Rewind after put, because the pointer handed to GL starts at the buffer's current
		// position.
		vertexBuffer.position(0);
				
		// texture coordinates mapped to the 4 corners of each quad
		float quadPoints[]; 

		// One (u,v) pair per vertex in the same order as quadVertices, so pair i belongs to vertex
		// i and each face maps the whole texture once.
		quadPoints = new float[] {
				0f, 0f, 
				0f, 1f,
				1f, 0f, 
				1f, 1f, 
				
				0f, 0f, 
				0f, 1f,
				1f, 0f, 
				1f, 1f,
				
				0f, 0f, 
				0f, 1f,
				1f, 0f, 
				1f, 1f,				
				
				0f, 0f, 
				0f, 1f,
				1f, 0f, 
				1f, 1f,				
				
				0f, 0f, 
				0f, 1f,
				1f, 0f, 
				1f, 1f,
				
				0f, 0f, 
				0f, 1f,
				1f, 0f, 
				1f, 1f,
		};

		
		ByteBuffer byteBuff = ByteBuffer.allocateDirect(quadPoints.length * 4);
		byteBuff.order(ByteOrder.nativeOrder());

		texCoordBuffer = byteBuff.asFloatBuffer();
		texCoordBuffer.position(0);
		texCoordBuffer.put(quadPoints);
		texCoordBuffer.position(0);
		
		
		
		// colorScale is created here so that setTextures can write into its fields.
		this.colorScale = new Vector4();
		
		this.baseColor = new Vector4(0.592156863f, 0.380392157f, 0.596078431f, 0.784313725f);
	}
	
	
	
	private Vector4 colorScale;
	/**
	 * Links a pass-through vertex shader with a fragment shader that multiplies the texture colour
	 * by u_timeOfdayColor; it runs from loadTextures and so needs the same current GL context.
	 */
	private void buildShader() {
		
		
		 programId = GLES20.glCreateProgram();
		Log.d("PelbeTia engine", "create shader" );

		shader = new ShaderProgram(programId);
		Log.d("PelbeTia engine", "create shader program" );

		shader.linkShaders("uniform mat4 u_modelViewProjectionMatrix;" +
				"uniform mat4 u_modelMatrix;" +   
				
			    "attribute vec3 a_vertex;" +   		 
			    "attribute vec2 a_texcoord;" +   	
				 		"varying vec3 v_vertex;" +  
						"varying vec2 v_texcoord0;" + 
						
			            "void main() {" +
			            //  vertex position in world coordinates
			                "v_vertex=vec3(u_modelMatrix*vec4(a_vertex,1.0));" +                  
			            //  texture coordinate 0 is unmodified
			                "v_texcoord0=a_texcoord;" +                     
			            // final vertex location
			                "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);" +
			                "}",    	
	 										
				
				"precision mediump float;" +

				"uniform  sampler2D u_texture0;" + 				

				"uniform vec4 u_timeOfdayColor;" + 
				
				"varying vec3 v_vertex;" +
				"varying vec3 v_normal;" +
				"varying vec2 v_texcoord0;" +			

				"void main() { " +

				"vec4 textureColor0=texture2D(u_texture0, v_texcoord0);" +
				"gl_FragColor= textureColor0*u_timeOfdayColor;" 
		        + '}');	
		
	}





	/**
	 * setTextures is used to assign the textures to use with this quad.
	 * 
	 * @param resourceId  is the raw resource of the first texture
	 * @param resourceId2 is the raw resource of the second texture
	 * @param skyColor the color to apply, or null for white
	 * 
	 */
	public void setTextures(int resourceId, int resourceId2, Vector4 skyColor) {
		
		this.textureResId = resourceId;
		this.textureResId2 = resourceId2;
		
		// A null skyColor gives white (1,1,1,1), which leaves the texture colours unchanged in the
		// shader.
		if (skyColor != null)
		{
			this.colorScale.x = skyColor.x;
			this.colorScale.y = skyColor.y;
			this.colorScale.z = skyColor.z;
			this.colorScale.w = skyColor.w;
		} else {
			
			this.colorScale.x = 1.0f;
			this.colorScale.y = 1.0f;
			this.colorScale.z = 1.0f;
			this.colorScale.w = 1.0f;
		}
		
		
		// Seeds the dawn fade: with w = 1 this gives alphaMin 0.5 and alphaMax 1, so the first
		// dawn frame takes the downward branch in render.
		this.alphaMin = this.colorScale.w - .5f;
		this.alphaMax = this.colorScale.w;
		
		
		// The texture objects are created only once, so a later call keeps them and changes only
		// the resource ids and the colour.
		if (this.textureDay == null) {
			this.textureDay = new EtcTexture();
		}

		if (this.textureNight == null) {
			this.textureNight = new EtcTexture();
		}
		
	}




	/**
	 * Expects setTextures and loadTextures to have run; attribute and uniform locations are looked
	 * up by name on every call.
	 */
	public void render(ChristmasRenderer gameInstance, float[] modelMatrix, float[] modelViewProjection, Camera activeCamera, boolean dawn) {

		shader.useProgram(programId);

		final int a_texcoord = GLES20.glGetAttribLocation(programId, "a_texcoord");
		
	    // Enable vertex coordinate data
        GLES20.glEnableVertexAttribArray(a_texcoord);
        //load the quad texture coordinate data
        GLES20.glVertexAttribPointer(a_texcoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);        

        

        final int a_vertex = GLES20.glGetAttribLocation(programId, "a_vertex");
		
	    // Enable vertex coordinate data
        GLES20.glEnableVertexAttribArray(a_vertex);
        //load the quad vertex data
        GLES20.glVertexAttribPointer(a_vertex, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);    

		// determine if it is day or night
		if (gameInstance.renderMode == 1){
			//full bright or night
			this.baseColor.set(1.0f, 0.929411765f, 0.913725490f, 1.0f);
			} else {
			
			this.baseColor.set(0.592156863f, 0.380392157f, 0.596078431f, 0.784313725f);
			}

		final int u_color = GLES20.glGetUniformLocation(programId,"u_timeOfdayColor");
		
			// At dawn alphaMax moves by rotationStep toward alphaMin, and when it reaches that
			// bound the bound flips to colorScale.w plus or minus 0.3; with w = 1 and a step of
			// 0.01 it falls from 1 to about 0.7, then rises to about 1.3 and falls again, and both
			// checks can fire in one frame.
			if (dawn)								
			{

				
				if (this.alphaMax <= this.alphaMin)
				{
					this.alphaMax = this.alphaMax + gameInstance.rotationStep;
					this.alphaMin = this.colorScale.w + 0.3f;
				}

				if (this.alphaMax >= this.alphaMin)
				{
					this.alphaMax = this.alphaMax - gameInstance.rotationStep;
					this.alphaMin = this.colorScale.w - 0.3f;
				}

				// The same value goes into all four channels, so the texture's colour and alpha
				// are scaled together and the x, y, z tint of skyColor is not applied at dawn.
				GLES20.glUniform4f(u_color, this.alphaMax, this.alphaMax, this.alphaMax, this.alphaMax);

				

			} else {
				// Outside dawn the colour from setTextures tints the texture directly.
				GLES20.glUniform4f(u_color, this.colorScale.x, this.colorScale.y, this.colorScale.z, this.colorScale.w);

			}

				final int u_modelMatrix = GLES20.glGetUniformLocation(programId,"u_modelMatrix");

				// Pass the model matrix into the Shader
				GLES20.glUniformMatrix4fv(u_modelMatrix, 1, false, modelMatrix, 0);
				
				final int u_view_projection = GLES20.glGetUniformLocation(programId,"u_modelViewProjectionMatrix");

				// Pass the modelViewProjectionMatrix into the Shader
				GLES20.glUniformMatrix4fv(u_view_projection, 1, false, modelViewProjection, 0);
				
				// Each face call binds its own texture to unit 0 and draws from the shared
				// buffers, so the attribute pointers set above have to stay bound across all six
				// calls.
				drawBackQuad();
				drawTopQuad();
				drawBottomQuad();
				drawLeftQuad();
				drawFrontQuad();
				drawRightQuad();
				
		
	}
	

	/**
	 * Front face, vertices 20 to 23, with the day texture; the glUniform1i call applies to the
	 * program in use, so these draw methods work only while this program is active.
	 */
	public void drawFrontQuad() {

		final int u_texture = GLES20.glGetUniformLocation(programId,"u_texture0");		

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);				
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,this.textureDay.getTextureId());				

		GLES20.glUniform1i(u_texture, 0);				

				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 20, 4);

	}	
	/**
	 * Bottom face, vertices 4 to 7, with the night texture.
	 */
	public void drawBottomQuad() {

		final int u_texture = GLES20.glGetUniformLocation(programId,"u_texture0");		

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);				
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,this.textureNight.getTextureId());				

		GLES20.glUniform1i(u_texture, 0);				

				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 4, 4);

	}

	
	/**
	 * Back face, vertices 0 to 3, with the day texture.
	 */
	public void drawBackQuad() {

		final int u_texture = GLES20.glGetUniformLocation(programId,"u_texture0");		

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);				
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,this.textureDay.getTextureId());				

		GLES20.glUniform1i(u_texture, 0);				

				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

	}
	
	
	
	
	/**
	 * The -X face, vertices 8 to 11, with the day texture.
	 */
	public void drawLeftQuad() {

		final int u_texture = GLES20.glGetUniformLocation(programId,"u_texture0");		

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);				
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,this.textureDay.getTextureId());				

		GLES20.glUniform1i(u_texture, 0);				

				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 8, 4);

	}	
	
	/**
	 * The +X face, vertices 12 to 15, with the day texture.
	 */
	public void drawRightQuad() {

		final int u_texture = GLES20.glGetUniformLocation(programId,"u_texture0");		

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);				
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,this.textureDay.getTextureId());				

		GLES20.glUniform1i(u_texture, 0);				

				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 12, 4);

	}	
	
	
	/**
	 * Top face, vertices 16 to 19, with the night texture like the bottom face.
	 */
	public void drawTopQuad() {

		final int u_texture = GLES20.glGetUniformLocation(programId,"u_texture0");		

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);				
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,this.textureNight.getTextureId());				

		GLES20.glUniform1i(u_texture, 0);				

				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 16, 4);

	}	

	/**
	 * Must follow setTextures, which creates textureDay and textureNight and sets the resource
	 * ids, and must run where a GL context is current; each call builds a new program.
	 */
	public void loadTextures() {
		
		buildShader();		

		InputStream inputStream_a = this.context.getResources()
                .openRawResource(textureResId);
		this.textureDay.loadEtcTexture(inputStream_a);
		// Each stream is closed right after its texture is read, and a failure to close is only
		// printed.
		if (inputStream_a != null) {
			try {
				inputStream_a.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
				
		
		InputStream inputStream_b = this.context.getResources()
                .openRawResource(textureResId2);
		this.textureNight.loadEtcTexture(inputStream_b);
		if (inputStream_b != null) {
			try {
				inputStream_b.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}

	/**
	 * The null checks let this run even if setTextures was never called.
	 */
	public void invalidate() {
		if (this.textureDay != null) {
			this.textureDay.deleteTexture();
		}
		
		if (this.textureNight != null)  {
			this.textureNight.deleteTexture();
		}

		if (this.textureA != null)  {
			this.textureA.deleteTexture();
		}
		
		if (this.textureB != null)  {
			this.textureB.deleteTexture();
		}
		
		if (this.textureC != null)  {
			this.textureC.deleteTexture();
		}

		if (this.textureD != null)  {
			this.textureD.deleteTexture();
		}		
		
		
	}
}
