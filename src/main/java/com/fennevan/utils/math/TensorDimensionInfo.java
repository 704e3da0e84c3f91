/*
 * Describes one named tensor dimension of size cells mapped onto the interval from mappingLow to
 * mappingHigh, deriving the span and per-cell step once in the constructor.
 */
package com.fennevan.utils.math;

public class TensorDimensionInfo {

	protected String name; 
	protected double mappingLow = 0.0;
	protected double mappingHigh = 1.0;
	protected double mappingSize =1.0;
	protected double mappingStep;
	protected int size;
	
	public TensorDimensionInfo(String name, int size, double mappingLow, double mappingHigh) {
		super();
		this.size = size;
		this.name = name;
		this.mappingLow = mappingLow;
		this.mappingHigh = mappingHigh;
		calcStep();
	}
	
	public String getName() {
		return name;
	}

	public double getMappingLow() {
		return mappingLow;
	}

	public double getMappingHigh() {
		return mappingHigh;
	}
	
	public double getMappingSize() {
		return mappingSize;
	}

	public double getMappingStep() {
		return mappingStep;
	}

	public int getSize() {
		return size;
	}
	

	/**
	 * Step is span over cell count: low 0, high 1, size 4 gives 0.25. Later field changes need
	 * this rerun; size 0 gives infinity or NaN.
	 */
	protected void calcStep() {
		mappingSize = mappingHigh - mappingLow;
		mappingStep = mappingSize/size;
	}

	@Override
	public String toString() {
		return String.format("name = %s\nsize = %d\nmappingLow = %.2f\nmappingHigh = %.2f\nmappingStep = %.2f",name,size,mappingLow,mappingHigh,mappingStep);
	}
}
