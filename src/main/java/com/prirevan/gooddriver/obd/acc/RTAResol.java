/*
 * Levels sensor samples against a reference acceleration: insertBasic derives rotation terms from
 * that reading, and getSlopeAngle then rotates six-value samples (three acceleration axes, then
 * three gyro axes) with those terms and returns their tilt in degrees. The terms live in
 * adjustVals, so insertBasic has to run before getSlopeAngle. tranGYZBySelf works alone, rotating
 * a sample by the angle of its own horizontal acceleration.
 */
package com.prirevan.gooddriver.obd.acc;

public class RTAResol {
	public RTAResol()
	{
		adjustVals = new double[4];
	}
	
	/**
	 * Holds the sine and cosine of the z rotation, then the rotated y and the negated z of the
	 * reference.
	 */
	private double[] adjustVals;
	
	public void insertBasic(double[] accs)
	{
		// accs needs at least three entries, and its x, y and z entries are rewritten in place.
		adjustVals = getAcc_Z_beta_Y_alp(accs);
	}
	
	public double tranGYZBySelf(double[] accgyr){
		double dxAcc = accgyr[0];
		double dyAcc = accgyr[1];
		double dzAcc = accgyr[2];
		double dxGyr = accgyr[3];
		double dyGyr = accgyr[4];
		double dzGyr = accgyr[5];
		double beta = 0;
		final double pai = Math.PI; 

		beta = getVectorAngle(new double[]{dxAcc, dyAcc});
		beta =  -(beta-pai);
		double sinBeta = Math.sin(beta);
		double cosBeta = Math.cos(beta);
		
		double r = Math.sqrt(dxAcc*dxAcc+dyAcc*dyAcc);
		// Skipped when x and y are both zero, since there is then no horizontal direction to
		// rotate from.
		if (r > 0.0) {
			// 绕z轴旋转
			dyAcc = dyAcc*cosBeta + dxAcc*sinBeta;
			dyGyr = dyGyr*cosBeta + dxGyr*sinBeta;
		}
	
		// Only the y terms are rotated; x does not enter the result.
		return dzGyr*(-dzAcc) - dyGyr*dyAcc;
	}
	
	public double getSlopeAngle(double[] ts)
	{
		// ts needs six entries and is rotated in place; the same array comes back.
		ts = tranAcc_Z_beta_Y_alp(ts,adjustVals);
		double rt = Math.sqrt(ts[0]*ts[0] + ts[1]*ts[1] + ts[2]*ts[2]);
		// Cosine to the negative z axis: a sample equal to the reference ends with x and y at 0
		// and z negative, so it gives 0 degrees.
		double cs = (-ts[2])/rt;
		return Math.acos(cs)/Math.PI*180.0;
	}
	
	private double[] tranAcc_Z_beta_Y_alp(double[] xyzValues, double[] adjustParameter){
		double xa = xyzValues[0];
		double ya = xyzValues[1];
		double za = xyzValues[2];
		double xg = xyzValues[3];
		double yg = xyzValues[4];
		double zg = xyzValues[5];	
		double xa1, ya1, xg1, yg1;
		xa1 = xa * adjustParameter[1] - ya * adjustParameter[0];	// 绕z轴旋转
		ya1 = ya * adjustParameter[1] + xa * adjustParameter[0];
		xg1 = xg * adjustParameter[1] - yg * adjustParameter[0];	// 绕z轴旋转
		yg1 = yg * adjustParameter[1] + xg * adjustParameter[0];
		// 在y-z平面内旋转
		ya = ya1 * adjustParameter[3] + za * adjustParameter[2];
		za = za * adjustParameter[3] - ya1 * adjustParameter[2];
		xa = xa1;	
				
		yg = yg1 * adjustParameter[3] + zg * adjustParameter[2];
		zg = zg * adjustParameter[3] - yg1 * adjustParameter[2];
		xg = xg1;
			
		xyzValues[0] = xa;
		xyzValues[1] = ya;
		xyzValues[2] = za;	 
		xyzValues[3] = xg;
		xyzValues[4] = yg;
		xyzValues[5] = zg;
		return xyzValues;
	}
	
	private double[] getAcc_Z_beta_Y_alp(double[] acceler_){
		double[] adjustParameter = new double[4];
		final double pai = Math.PI; 
		double beta = 0;
		
		double ya1 = 0;
		double ya2 = 0;
		double za2 = 0;
		
		beta = getVectorAngle(acceler_);
		beta =  -(beta-pai);
		// With no horizontal part beta is forced to 0, giving sin 0 and cos 1, so the z rotation
		// does nothing.
		if (acceler_[0] == 0 && acceler_[1] == 0) beta = 0;
		double sinBeta = Math.sin(beta);
		double cosBeta = Math.cos(beta);
		if (Math.sqrt(acceler_[0]*acceler_[0] + acceler_[1]*acceler_[1]) > 0.0) {
			// Example: [1,0] has angle 3π/2, so beta is -π/2, sin -1 and cos 0, and it maps to
			// (0,-1); [0,1] gives beta π and also (0,-1).
			ya1 = acceler_[1]*cosBeta + acceler_[0]*sinBeta;
			acceler_[0] = acceler_[0]*cosBeta - acceler_[1]*sinBeta;
			acceler_[1] = ya1;
		}

		adjustParameter[0] = sinBeta;
		adjustParameter[1] = cosBeta;	
		adjustParameter[2] = acceler_[1];
		adjustParameter[3] = -acceler_[2];
		// With these terms ya2 is y(-z)+zy = 0 and za2 is -(y²+z²), which puts the reference on
		// the negative z axis.
		ya2 = acceler_[1]*adjustParameter[3] + acceler_[2]*adjustParameter[2];
		za2 = acceler_[2]*adjustParameter[3] - acceler_[1]*adjustParameter[2];
		acceler_[1] = ya2;
		acceler_[2] = za2;
		return adjustParameter;
	}
	
	/**
	 * 获取向量与向量[0,1]的夹角
	 */
	private double getVectorAngle(double[] vector){
		double angle = 0;
		double r = 0;
		double cy = 0;
		double cx = 0;
		
		r = Math.sqrt( vector[0] * vector[0]+ vector[1] * vector[1]);
		// Reduces to cx = -x/r and cy = y/r.
		cx = (vector[1] * 0 - vector[0] * r)/(0*0 + r*r);
		cy = (vector[0] * 0 + vector[1]* r)/(0*0 + r*r);		
		
		if (cy== 0) {
			// The vector lies on the x axis: [-1,0] gives π/2 and [1,0] gives 3π/2.
			if(cx > 0) angle = Math.PI/2.0f;
			else angle = 3.0f*Math.PI/2.0f;			
		}
		else {
			// The atan result is moved into [0, 2π) according to the signs of cx and cy.
			angle = Math.atan(cx/cy);
			if (angle >= 0) {
				if(cx >= 0) angle = angle;
				else angle = angle + Math.PI;
			} else {
				if(cy >= 0) angle = angle + 2.0f*Math.PI;
				else angle = angle + Math.PI;
			}
		}
		return angle;
	}
}
