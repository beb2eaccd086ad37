/*
 * A plain bean used as the model class in TestCase. Each field has a getter named get plus the
 * capitalized field name and a one-argument void setter, which is the shape JavassistEnhancer
 * looks up and overrides. years is static, so setYears, the no-argument constructor and xxx() all
 * change one value shared by every instance.
 */
package com.talletia.tao.enhance;

public class Test{
	protected String name ;
	protected String title;
	protected static int years;
	protected int[] eee;
	protected boolean fff;
	protected boolean bbb[];
	protected byte ggg[];
	protected long xxx[];
	protected double eere[];
	protected float ttt[];
	protected short qqq[];
	protected Test  sssss;
	
	/**
	 * This is the constructor ModelEnhancer reaches through newInstance when createInstance gets
	 * null args.
	 */
	public Test(){
		Test.years = 222;
		this.title = "xxx";
	}
	
	public Test(String title){
		this.title = title;
	}


	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public int getYears() {
		return years;
	}

	public int[] getEee() {
		return eee;
	}

	/**
	 * The name uses get rather than is, because the enhancer looks up "get" plus the capitalized
	 * name for every configured field.
	 */
	public boolean getFff() {
		return fff;
	}

	public boolean[] getBbb() {
		return bbb;
	}

	public byte[] getGgg() {
		return ggg;
	}

	public long[] getXxx() {
		return xxx;
	}

	public double[] getEere() {
		return eere;
	}

	public float[] getTtt() {
		return ttt;
	}

	public short[] getQqq() {
		return qqq;
	}

	public Test getSssss() {
		return sssss;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setYears(int years) {
		Test.years = years;
	}

	public void setEee(int[] eee) {
		this.eee = eee;
	}

	public void setFff(boolean fff) {
		this.fff = fff;
	}

	public void setBbb(boolean[] bbb) {
		this.bbb = bbb;
	}

	public void setGgg(byte[] ggg) {
		this.ggg = ggg;
	}

	public void setXxx(long[] xxx) {
		this.xxx = xxx;
	}

	public void setEere(double[] eere) {
		this.eere = eere;
	}

	public void setTtt(float[] ttt) {
		this.ttt = ttt;
	}

	public void setQqq(short[] qqq) {
		this.qqq = qqq;
	}

	public void setSssss(Test sssss) {
		this.sssss = sssss;
	}

	public String xdfe(){
		return "";
	}
	public void xxx(){
		Test.years = 234;
		this.title = "hehe";
	}
}
