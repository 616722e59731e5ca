package com.pelbetia.xmas3dads;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class ShaderProgram {
	
	/**
	 * Must name a program already created with glCreateProgram before linkShaders is called.
	 */
	public int programId;
		
	public ShaderProgram(int id) {
		this.programId = id;
	}




    //use this program shader
	public void useProgram(int mProgram) {
        GLES20.glUseProgram(mProgram);
	}

	public void linkShaders(String vertexShader, String fragmentShader) {
				
		
		// this is the vertex shader code to execute
		int mVShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);	
	    GLES20.glShaderSource(mVShader, vertexShader);
	    GLES20.glCompileShader(mVShader);

	    // this is the fragment shader code to execute over the surface
		int mFShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);	

	    GLES20.glShaderSource(mFShader, fragmentShader);
	    GLES20.glCompileShader(mFShader);

	    //  attach our shaders
        //  to our mProgram
	    GLES20.glAttachShader(programId, mVShader);  
	    GLES20.glAttachShader(programId, mFShader);
        GLES20.glLinkProgram(programId);  
        
        // Deleting the shaders only flags them. GL keeps them while they stay attached to the
        // linked program.
        GLES20.glDeleteShader(mVShader);
        GLES20.glDeleteShader(mFShader);
	}
	

	
	/**
	 * With a null buffer the attribute is disabled. Otherwise the program is made current and
	 * reads 2 tightly packed floats per vertex, and the buffer must stay alive while drawing.
	 */
	public void bindTexCoords(FloatBuffer tex) {


		    final int a_texcoord = GLES20.glGetAttribLocation(this.programId, "a_texcoord");
		    
		    if (tex != null) {
		        //use shader program
		    	GLES20.glUseProgram(this.programId);
		     
			    // Enable vertex coordinate data
		        GLES20.glEnableVertexAttribArray(a_texcoord);
		        //load the quad vertex data
		        GLES20.glVertexAttribPointer(a_texcoord, 2, GLES20.GL_FLOAT, false, 0, tex);
		        
		    } else {
		    	//disable the location
		    	GLES20.glDisableVertexAttribArray(a_texcoord);
		    }
		  }
		  	
	
}
