package com.evtania.guitar.solbevik.lguitar.audioAnalyser.chord;

/**
 * Viterbi decoding over 60 chord states (5 chord groups x 12 roots).
 */
public class Viterbi {
	/**
	 * [s][0] is the current run length of state s, and [1] is the length of its previous run.
	 */
	private int[][] runCounts; 
	
	public float[] scores = new float[60];
	public float[] emission;
	
	public Viterbi(){
		runCounts =new int[60][2];
		
		// Scores are log values, so an equal start of 1 favours no state.
		for(int i=0; i<60; i++) scores[i]=1;
	}
	
	/**
	 * Normalize a vector
	 */
	void normalize(float[] vec) {
		int len = vec.length;
		float sum = 0;
		for(int i=0; i<len; i++) sum += vec[i];
		if(sum==0) throw new ArithmeticException("Normalization error: array sums to zero");
		for(int i=0;i<len; i++) vec[i] /= sum;
	}
	
	/**
	 * Normalize a vector, leaving it unchanged if it sums to zero.
	 */
	void normalizeSafe(float[] vec) { 
		try{
			normalize(vec);
		} catch(ArithmeticException e){ } 
		
	}
	
	/**
	 * Normalize a chroma vector in place and map it to per-pitch-class
	 * probabilities using the pair table; uniform if it sums to zero.
	 */
	float [] toChromaProbs( float[] x) {
		int  [] disc = new int [12];
		float[] probs = new float[12];
		try{
			normalize(x);
			for(int i=0; i<12; i++) {
				// With non-negative input after normalizing, the index stays within 0..10, inside
				// pairProbs.
				disc[i] = (int) Math.ceil(10*x[i]);
			}
			for(int i=0; i<12; i++) {
				probs[i] = ProbTables.pairProbs[disc[i]][disc[(i+7)%12]];
			}
			normalizeSafe(probs);
		} catch(ArithmeticException e){
			for(int i=0; i<12; i++) probs[i] = 1f/12f; 
		}
		return probs;
	}
	

	float stateLikelihood(float[] x, int group, int base) {
		float prob = 1.0f;
		for(int i=0; i<12;i++){
			float xShifted = x[(i+base)%12];
			float term = 0;
			// Values below 0.01 of the normalized total count as silent.
			if(xShifted < 0.01){
				term = ProbTables.silenceProbs[group][i];
			} else {
				float amp = ProbTables.gaussParams[group][i][0];
				float mu = ProbTables.gaussParams[group][i][1];	
				float s2 = ProbTables.gaussParams[group][i][2];
				float bg = ProbTables.gaussParams[group][i][3];
				float z = (xShifted - mu)/s2;
				term = amp*(float)Math.exp(-0.5f*z*z) + bg*(float)Math.exp(-7*Math.abs(xShifted-mu));
			}
			prob *= term;
		}
		return prob;
	}


	float[] emissionScores(float[] pcp, float[] chroma) {
		float[] emission = new float[60];		
		// Normalizes chroma in place, so the caller's array changes.
		normalizeSafe(chroma);
		// Normalizes pcp in place unless it sums to zero.
		toChromaProbs(pcp);
		for(int i=0, j=0; i<5; i++) {
			for(int k=0; k<12; k++, j++) {
				emission[j] = stateLikelihood(chroma,i,k);
				emission[j] *= ProbTables.groupWeights[i];
			}
		}
		normalizeSafe(emission);
		return emission;
	}


	/**
	 * Probability of leaving a state, rising with the length of its current run.
	 */
	float transitionWeight(int curRun,int prevRun){
		float cost = Math.abs(curRun-prevRun);
		float result = 0;

		// Both runs at 0 means a state that has never been visited, and it always leaves. For
		// example, curRun 4 gives 0.15, and 8 or more gives 0.3.
		if(curRun==0 && prevRun==0) {
			result = 1.0f;
		} else if(curRun < 8) {
			result = (float) (0.3f * (curRun/8.0));
		} else {
			result = 0.3f;
		}
		return result;
	}

	public int decode(float[] pcp, float[] chroma) {
		
		float[] prevScores = new float[60];
		float[][] transMat = new float[60][60];
		emission = emissionScores(pcp, chroma);

		for(int from =0; from<60; from++) {
			float weightChange = transitionWeight(runCounts[from][0], runCounts[from][1]);
			float weightStay = 1-weightChange;
			// The leaving probability is spread evenly over the other 59 states.
			float weightMove = weightChange/59; //Cost of a non-self transition

			for(int to=0; to<60;to++) {
					float transP = (from==to ? weightStay : weightMove);
					transP *=emission[to];
					transMat[from][to] = transP;
			}
			normalizeSafe(transMat[from]);
		}

		//The actual decoding
		for(int s=0; s<60; s++) prevScores[s] = scores[s]; 
		int maxState = -1; 
		float maxScore = 0;
		for(int to=0; to<60; to++) {
			int mLoc = -1;
			float mVal = 0;

			for(int from =0; from<60; from++){
				float logp = 0;
				// A zero probability gets a fixed penalty of 100 instead of log(0), which is
				// negative infinity.
				if(transMat[from][to] <= 0) logp = prevScores[from]-100; 
				else logp = prevScores[from] + (float) Math.log(transMat[from][to]);
				// Taking from==0 first seeds the maximum with a real value, since log scores can
				// be negative.
				if(from ==0 || logp > mVal) {
						mLoc = from;
						mVal = logp;
				}
			}
			scores[to] = mVal;

			// The run grows if the best predecessor is the state itself. Otherwise the old run is
			// saved and a new run starts at 1.
			if(mLoc ==to) {
				runCounts[to][0] += 1;
			}else {
				runCounts[to][1] = runCounts[to][0];
				runCounts[to][0] = 1;
			}
			if(to==0 || mVal > maxScore) {
				maxState = to;
				maxScore = mVal;
			}
		}

		// The state index is group*12 + root. For example, 27 means group 2, root 3.
		return maxState;
	}
}
