/*
 * Holds the data and GL program for a sparkle quad. The constructor stores its settings, copies
 * the colour, sets up a Particle and fills direct buffers with four texture corners and the
 * particle's vertex data. initGl, run later where a GL context is current, builds a program whose
 * fragment stage tints the texture by u_color and fades it toward transparent black by u_arg.
 * GarlandLight.draw writes the matrix before the sparkles are rendered.
 */
package com.pelbetia.xmas3dads;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class SparkleEffect {


	/**
	 * Holds a copy of the particle's vertexData in native order, rewound to position 0 for GL.
	 */
	public  FloatBuffer vertexBuffer;
	private int program;
	private ShaderProgram shader;
	/** the garland light colours, read by ChristmasRenderer.drawGarlandLights */
	public Vector4 redColor = new Vector4(1.0f, 0.2f, 0.2f, 1.0f);
	public Vector4 blueColor = new Vector4(0.3f, 0.4f, 1.0f, 1.0f);
	public Vector4 greenColor = new Vector4(0.3f, 1.0f, 0.4f, 1.0f);
	public Vector4 goldColor = new Vector4(1.0f, 0.8f, 0.3f, 1.0f);
	
	
	/**
	 * The constructor arguments replace these defaults, except for speed.
	 */
	private int segments = 20;
	private float speed = 0.07f;
	private float spread = 20.3f;
	private float radius = 5.0f;
	private float scale;

	// world matrix
	protected float[] matrix = new float[16];

	
	public Vector4 startColor;
	public Vector4 endColor;
	public int tileX;
	public int tileY;
	public Vector4 unitX;
	public Vector4 unitY;
	public Vector4 unitZ;
	public Vector4 diagonal;   
	
	private Particle drawable;

		
	public SparkleEffect(ChristmasRenderer scene, int arg_segments, 
			float arg_spread, 
			float arg_radius, 
			float scale,
			int tileX,
			int tileY,
			float texScale, 
			Vector4 color) {
		
		segments = arg_segments;
		spread = arg_spread;
		radius = arg_radius;
		this.scale = scale;
		this.tileX = tileX;
		this.tileY = tileY;
		this.texScale = texScale;
		
		// Start and end colours are separate copies of color, so a later change to one does not
		// affect the other or the caller's vector.
		startColor = new Vector4();
		startColor.x = color.x;
		startColor.y = color.y;
		startColor.z = color.z;
		startColor.w = color.w;
		
		endColor = new Vector4();
		endColor.x = color.x;
		endColor.y = color.y;
		endColor.z = color.z;
		endColor.w = color.w;
		
		
		// Unit axis vectors and a (1,1,0) diagonal, each with w = 0 so that they act as
		// directions.
		unitX = new Vector4(1.0f, 0.0f, 0.0f, 0.0f);
        unitY = new Vector4(0.0f, 1.0f, 0.0f, 0.0f);
        unitZ = new Vector4(0.0f, 0.0f, 1.0f, 0.0f);
        diagonal = new Vector4(1.0f, 1.0f, 0.0f, 0.0f);	
        
        
        // The Particle's fields and reset state decide the contents of vertexData, which is copied
        // into vertexBuffer further down.
        drawable = new Particle();
		
		// velocityX and the reset radius have to be set before vertexData is copied below.
		drawable.velocityX = this.scale;
		// reset the particle on the radius
		drawable.reset(arg_radius, arg_radius, 30 , 0,0,0,0);
		
		drawable.velocityZ = 1;  
				
	        // Initialize the buffers.
	        float vertices[] = new float[] {0.0f,0.0f, 
	        		0.0f, 1.0f, 
	        		1.0f, 0.0f, 
	        		1.0f, 1.0f};

	        // Eight floats at 4 bytes each take 32 bytes; native order and the rewind to 0 let GL
	        // read from the first pair.
	        ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length  * 4);
	        byteBuf.order(ByteOrder.nativeOrder());
	        texCoordBuffer = byteBuf.asFloatBuffer();
	        texCoordBuffer.position(0);
	        texCoordBuffer.put(vertices);
	        texCoordBuffer.position(0);
	        
	    	// float has 4 bytes
	    	ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(drawable.vertexData.length * 4);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        
        vertexBuffer = vertexByteBuffer.asFloatBuffer();
        vertexBuffer.position(0);
        vertexBuffer.put(drawable.vertexData);
        vertexBuffer.position(0);        
	      

		
	}
	
	public float texScale;

	/**
	 * Needs a current GL context and has to run before any draw that uses program.
	 */
	public void initGl() {
		
		
		 program = GLES20.glCreateProgram();
		 shader = new ShaderProgram(program);
		
		
		// mix returns the tinted texel when u_arg is 0 and transparent black when it is 1; for
		// example, u_arg 0.25 keeps 75% of the tinted colour and alpha.
		shader.linkShaders(																						

				"uniform mat4 u_modelViewProjectionMatrix;" +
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
			            // generate final vertex location
			                "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);" +
			                "}",    						
	
				"precision mediump float;" + 
				"uniform lowp sampler2D u_texture0;" +
				"uniform float u_arg;" +
				"uniform vec4 u_color;" +
				    "varying vec3 v_vertex;" +	
				    "varying vec2 v_texcoord0;" +	
				"void main() {" +
						"lowp vec4 alpha = vec4(0,0,0,0); " +
					// |- computes the texture color in main texture
					    "vec4 textureColor0=u_color*(texture2D(u_texture0, v_texcoord0));" +			
						
						"gl_FragColor = mix( textureColor0,alpha, u_arg);" +	  
				        "}");
		
		
	}	


	/** texture coordinate buffer */
	public FloatBuffer texCoordBuffer;
	
}
