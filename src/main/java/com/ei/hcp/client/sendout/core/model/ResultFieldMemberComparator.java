/*
 * Sorts the field members of a race result in a JFace viewer, using a supplied comparator such as
 * one of the three fixed orderings, optionally reversed. The viewer calls compare with row
 * elements. Pairs of result DTOs go to the chosen comparator, and anything else goes to
 * ViewerComparator's default comparison.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.remoting.dto.FieldMemberResultAnalysisDTO;

import java.util.Comparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultFieldMemberComparator extends ViewerComparator{
	
	static Logger log = LoggerFactory.getLogger(ResultFieldMemberComparator.class);

	private Comparator<FieldMemberResultAnalysisDTO> comparator;
	private boolean isReverse;
	
	/**
	 * isReverse is fixed for each instance, so a new comparator is needed to flip the direction.
	 */
	public ResultFieldMemberComparator(Comparator<FieldMemberResultAnalysisDTO> comparator , boolean isReverse ){
		this.comparator = comparator;
		this.isReverse = isReverse;
	}
	
	@Override
    public int compare( Viewer viewer, Object element1, Object element2 ) {
   
	if ((element1 instanceof FieldMemberResultAnalysisDTO) && (element2 instanceof FieldMemberResultAnalysisDTO)){
	    int result = 0;
	    // Reversal swaps the arguments instead of negating the result.
	    if (isReverse)
	    	result = comparator.compare( (FieldMemberResultAnalysisDTO) element2, (FieldMemberResultAnalysisDTO) element1 );
	    else
	    	result= comparator.compare( (FieldMemberResultAnalysisDTO) element1, (FieldMemberResultAnalysisDTO) element2 );
	    
	    return result;
	 } 
	// Reached when either element is not a result DTO.
	log.warn("comparator passed back to parent - element1 {}", element1.getClass());
	return super.compare( viewer, element1, element2); // nothing to resolve here; pass back to parent 
    }
	
	public static final Comparator<FieldMemberResultAnalysisDTO> NUMBER_ORDER = new Comparator<FieldMemberResultAnalysisDTO>(){

		@Override
		public int compare(FieldMemberResultAnalysisDTO f1,
				FieldMemberResultAnalysisDTO f2) {
			// Ascending by field number. For example, numbers 3 and 7 give -4, so 3 sorts first.
			return (f1.getFieldMember().getFieldNumber() - f2.getFieldMember().getFieldNumber());
		}};
	
	public static final Comparator<FieldMemberResultAnalysisDTO> BOX_ORDER = new Comparator<FieldMemberResultAnalysisDTO>(){

			@Override
			public int compare(FieldMemberResultAnalysisDTO f1,
					FieldMemberResultAnalysisDTO f2) {
				
				// Members with a nonzero start position come first, ordered by position. Those
				// with position 0 come next, and those with none (null) come last. Ties within the
				// last two groups break by field number. For example, positions 4 and 0 give -1.
				if ( f1.getFieldMember().getStartPosition() != null){
					
					if (f2.getFieldMember().getStartPosition() != null){
						if ( f1.getFieldMember().getStartPosition() != 0){
							if (f2.getFieldMember().getStartPosition() != 0){
								return f1.getFieldMember().getStartPosition() - f2.getFieldMember().getStartPosition();
							}
							return -1;
						}
						else{
							if (f2.getFieldMember().getStartPosition() != 0){
								return 1;
							}
							return f1.getFieldMember().getFieldNumber() - f2.getFieldMember().getFieldNumber();
						}
					}
					else{
						return -1;
					}
				}
				else{
					if (f2.getFieldMember().getStartPosition() != null){
						return 1;
					}
				}	
				return (f1.getFieldMember().getFieldNumber() - f2.getFieldMember().getFieldNumber());
			}
		};
		
	public static final Comparator<FieldMemberResultAnalysisDTO> FINISH_POSITION_ORDER = new Comparator<FieldMemberResultAnalysisDTO>(){

		@Override
		public int compare(FieldMemberResultAnalysisDTO f1,
				FieldMemberResultAnalysisDTO f2) {
			
			// Members with a finish position come before those without, and equal or both-missing
			// positions fall back to ascending field number.
			if ((f1.getFinishPosition() != null) && (f2.getFinishPosition() != null)){
				
				int result = f1.getFinishPosition() - f2.getFinishPosition();

				if (result != 0)
					return result;		
			}
			else {
				if (f1.getFinishPosition() != null)
					return -1;
				else if (f2.getFinishPosition() != null)
					return 1;
			}

				return (f1.getFieldMember().getFieldNumber() - f2.getFieldMember().getFieldNumber());

					}
				};
	
	
}
