/*
 * Lays out a home feed in one RecyclerView as a fixed sequence of sections, where each row's view
 * type equals its position and its SectionType ordinal. onCreateViewHolder picks a layout from
 * that ordinal: a banner pager, a single-line horizontal list, a three-row horizontal grid, a
 * vertical list or an empty view. onBindViewHolder fills the row by building a fresh inner adapter
 * from the matching data list. The lists live in fields that are exposed through getters, so
 * callers fill them and the next bind reads whatever they hold at that moment. The banner row's
 * auto-scroll starts at bind and is stopped in onViewRecycled.
 */
package com.quarador.moneytabapp.ui.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.data.image.ImageBinder;
import app.data.model.AdPost;
import app.data.model.Post;
import app.data.model.Taxonomy;
import app.common.util.log.Logger;

import com.quarador.moneytabapp.binding.EmptyBinding;
import com.quarador.moneytabapp.binding.ListHeaderBannerBinding;
import com.quarador.moneytabapp.binding.RecyclerviewItemHorizontalListBinding;
import com.quarador.moneytabapp.binding.RecyclerviewItemHorizontalPost1Binding;
import com.quarador.moneytabapp.binding.RecyclerviewItemHorizontalPost3Binding;
import com.quarador.moneytabapp.binding.RecyclerviewItemVerticalListBinding;
import com.quarador.widget.ClickableViewPager;
import com.quarador.widget.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HomeFeed {
	/**
	 * Source lists for the sections. The getters return these fields themselves, and most bind
	 * paths copy them into a new ArrayList, so each inner adapter keeps the contents present at
	 * bind time.
	 */
	@NotNull
	private ArrayList<Taxonomy> categories = new ArrayList<>();
	@NotNull
	private ArrayList<Taxonomy> programmes = new ArrayList<>();
	@NotNull
	private ArrayList<Taxonomy> selectedProgrammes = new ArrayList<>();
	@NotNull
	private ArrayList<AdPost> promotions = new ArrayList<>();
	@NotNull
	private ArrayList<Taxonomy> recommends = new ArrayList<>();
	@NotNull
	private ArrayList<Post> recentAnalyses = new ArrayList<>();
	/**
	 * Split point between the Programmes and Programmes2 rows: the first six programmes go to one
	 * row and the rest to the other.
	 */
	private final int recentProgrammeCount = 6;

	/**
	 * Ordinals serve as both adapter positions and view types, so reordering constants changes the
	 * row order and which rows fall before Last and get counted.
	 */
	public enum SectionType {
		Promotions,
		Recommends,
		Recent,
		Categories,
		SelectedProgrammesHori,
		Last,
		SelectedProgrammes,
		Programmes,
		Programmes2
	}

	/**
	 * Holder for the vertical list row; its inner RecyclerView gets a vertical LinearLayoutManager
	 * in onCreateViewHolder.
	 */
	public static final class CategoriesHolder extends RecyclerView.ViewHolder {
		@NotNull
		private final RecyclerviewItemVerticalListBinding binding;

		public CategoriesHolder(
				@NotNull RecyclerviewItemVerticalListBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}

		@NotNull
		public final RecyclerviewItemVerticalListBinding getBinding() {
			return this.binding;
		}
	}

	/**
	 * Holder shared by the single-line rows and the three-row grid rows; onCreateViewHolder
	 * decides which layout its inner list gets.
	 */
	public static final class HorizontalHolder extends RecyclerView.ViewHolder {
		@NotNull
		private final RecyclerviewItemHorizontalListBinding binding;

		public HorizontalHolder(
				@NotNull RecyclerviewItemHorizontalListBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}

		@NotNull
		public final RecyclerviewItemHorizontalListBinding getBinding() {
			return this.binding;
		}
	}

	/**
	 * Holder for the banner row; onViewRecycled reaches its pager again to stop auto-scroll.
	 */
	public static final class PromotionHolder extends RecyclerView.ViewHolder {
		@NotNull
		private final ListHeaderBannerBinding binding;

		public PromotionHolder(
				@NotNull ListHeaderBannerBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}

		@NotNull
		public final ListHeaderBannerBinding getBinding() {
			return this.binding;
		}
	}

	/**
	 * Placeholder holder for view types with no section, such as Last; it keeps no binding and no
	 * bind branch touches it.
	 */
	public static final class EmptyHolder extends RecyclerView.ViewHolder {
		public EmptyHolder(
				@NotNull EmptyBinding binding) {
			super(binding.getRoot());
		}
	}

	/**
	 * Vertical list of taxonomies in which each item row holds its own nested horizontal post
	 * list, built from that taxonomy's latest posts.
	 */
	public static final class CategoryAdapter
			extends TaxonomyAdapter {
		public CategoryAdapter(
				@NotNull ArrayList<Taxonomy> list) {
			super(list, "newsfeed");
		}

		@Override
		public void onBindViewHolder(@NotNull TaxonomyAdapter.TaxonomyViewHolder holder, int position) {
			// A null item leaves the recycled row as it was.
			Taxonomy item = this.getItem(position);
			if (item != null) {
				List<Post> latestPosts = item.getLatestPosts();
				// A taxonomy whose latest posts are null makes this check throw instead of showing
				// an empty row.
				kotlin.jvm.internal.Intrinsics.checkNotNull(latestPosts);
				List<Post> posts = kotlin.collections.CollectionsKt.toList(latestPosts);
				// The posts end up in a new ArrayList, so later changes to the taxonomy's list do
				// not reach the nested row until it is bound again.
				PostListAdapter adapter = new PostListAdapter(new ArrayList<>(posts));
				// A new nested adapter is made on every bind and replaces whatever the row held
				// from its previous use.
				holder.bind(item, position);
				RecyclerView recyclerView = holder.getBinding().recyclerView;
				recyclerView.setAdapter(adapter);
			}
		}
	}

	/**
	 * Card-style post adapter for the Recent row, using the Post3 layout; it differs from
	 * PostListAdapter only in its layout and in passing false to getPostCoverOrThumbnail.
	 */
	public static final class PostCardAdapter
			extends PostAdapter<HomeAdapter.PostCardAdapter.PostCardHolder> {
		public PostCardAdapter(@NotNull List<Post> list) {
			super(list);
		}

		@Override
		public void onBindViewHolder(@NotNull HomeAdapter.PostCardAdapter.PostCardHolder holder, int position) {
			Post item = this.getItem(position);
			if (item != null) {
				holder.bind(item);
			}
		}

		@Override
		@NotNull
		public HomeAdapter.PostCardAdapter.PostCardHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
			RecyclerviewItemHorizontalPost3Binding binding = RecyclerviewItemHorizontalPost3Binding.inflate(
					LayoutInflater.from(parent.getContext()),
					parent,
					false
			);
			return new HomeAdapter.PostCardAdapter.PostCardHolder(binding);
		}

		public static final class PostCardHolder extends RecyclerView.ViewHolder {
			private final RecyclerviewItemHorizontalPost3Binding binding;

			public PostCardHolder(@NotNull RecyclerviewItemHorizontalPost3Binding binding) {
				super(binding.getRoot());
				this.binding = binding;
			}

			/**
			 * Title, cover image and red dot are all set from the post on each bind.
			 */
			public final void bind(@NotNull Post item) {
				binding.titleText.setText(item.getTitle());
				ImageBinder.loadImage(binding.coverImage, item.getPostCoverOrThumbnail(false));
				ImageBinder.setRedDot(binding.redDotView, item);
			}
		}
	}

	/**
	 * Post adapter used inside each category row, using the Post1 layout and passing true to
	 * getPostCoverOrThumbnail.
	 */
	public static final class PostListAdapter
			extends PostAdapter<HomeAdapter.PostListAdapter.PostListHolder> {
		public PostListAdapter(@NotNull List<Post> list) {
			super(list);
		}

		@Override
		public void onBindViewHolder(@NotNull HomeAdapter.PostListAdapter.PostListHolder holder, int position) {
			Post item = this.getItem(position);
			if (item != null) {
				holder.bind(item);
			}
		}

		@Override
		@NotNull
		public HomeAdapter.PostListAdapter.PostListHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
			RecyclerviewItemHorizontalPost1Binding binding = RecyclerviewItemHorizontalPost1Binding.inflate(
					LayoutInflater.from(parent.getContext()),
					parent,
					false
			);
			return new HomeAdapter.PostListAdapter.PostListHolder(binding);
		}

		public static final class PostListHolder extends RecyclerView.ViewHolder {
			private final RecyclerviewItemHorizontalPost1Binding binding;

			public PostListHolder(@NotNull RecyclerviewItemHorizontalPost1Binding binding) {
				super(binding.getRoot());
				this.binding = binding;
			}

			public final void bind(@NotNull Post item) {
				binding.titleText.setText(item.getTitle());
				ImageBinder.loadImage(binding.coverImage, item.getPostCoverOrThumbnail(true));
				ImageBinder.setRedDot(binding.redDotView, item);
			}
		}
	}

	/**
	 * Term list adapter fixed to the "newsfeed" argument; callers choose only the list and the
	 * item style.
	 */
	public static final class RecommendAdapter
			extends TermListAdapter {
		public RecommendAdapter(
				@NotNull ArrayList<Taxonomy> list,
				@NotNull TermListAdapter.ItemStyle style) {
			super(list, "newsfeed", style);
		}
	}


	/**
	 * Returns the field list itself, so edits made through it show up the next time the matching
	 * row is bound.
	 */
	@NotNull
	public final ArrayList<Taxonomy> getCategories() {
		return this.categories;
	}

	@NotNull
	public final ArrayList<Taxonomy> getProgrammes() {
		return this.programmes;
	}

	@NotNull
	public final ArrayList<AdPost> getPromotions() {
		return this.promotions;
	}

	@NotNull
	public final ArrayList<Post> getRecentAnalyses() {
		return this.recentAnalyses;
	}

	@NotNull
	public final ArrayList<Taxonomy> getRecommends() {
		return this.recommends;
	}

	// Only the sections declared before Last are shown.
	@Override
	public int getItemCount() {
		return SectionType.Last.ordinal();
	}

	/**
	 * Because the view type is the position itself, every section gets its own type and holders
	 * are reused only within the same section.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@NotNull
	public final ArrayList<Taxonomy> getSelectedProgrammes() {
		return this.selectedProgrammes;
	}

	/**
	 * Builds the row for one section. Each branch checks the holder type and skips binding on a
	 * mismatch, then installs a new inner adapter over the section's list. Positions with no
	 * working branch, such as SelectedProgrammes, are left as they were created.
	 */
	@Override
	public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
		Logger.log("Position: " + position);
		RecyclerView.Adapter<?> adapter;
		TextView titleText;
		if (position == SectionType.Promotions.ordinal()) {
			PromotionHolder promoHolder = holder instanceof PromotionHolder ?
					(PromotionHolder) holder : null;
			if (promoHolder != null) {
				ListHeaderBannerBinding binding = promoHolder.getBinding();
				if (binding != null) {
					// The banner adapter gets its own copy of the promotions, so later edits to
					// the field change no pages until the row is bound again.
					BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(
							new ArrayList<>(this.promotions)
					);
					binding.viewPager.setAdapter(pagerAdapter);
					// Pager and indicator are attached before the refresh and the start of
					// auto-scroll that follow.
					pagerAdapter.setPager(binding.viewPager);
					pagerAdapter.setIndicator(binding.pageIndicator);
					pagerAdapter.notifyDataSetChanged();
					// Auto-scroll starts on every bind; onViewRecycled calls stopAutoScroll on the
					// pager's adapter when this row is recycled.
					pagerAdapter.startAutoScroll();
				}
			}
		} else if (position == SectionType.Recommends.ordinal()) {
			// Square style is used here; the other term rows use Default.
			adapter = new RecommendAdapter(new ArrayList<>(this.recommends), TermListAdapter.ItemStyle.Square);
			HorizontalHolder horiHolder = holder instanceof HorizontalHolder ?
					(HorizontalHolder) holder : null;
			// Without a HorizontalHolder there is nothing to fill, so the row keeps its freshly
			// created state.
			if (horiHolder == null) {
				return;
			}

			RecyclerviewItemHorizontalListBinding binding = horiHolder.getBinding();
			if (binding == null) {
				return;
			}

			titleText = binding.titleText;
			titleText.setText("精選節目");
			RecyclerView recyclerView = binding.recyclerView;
			recyclerView.setAdapter(adapter);
			Button moreButton = binding.moreButton;
			// Every horizontal row hides its more button.
			moreButton.setVisibility(View.GONE);
		} else if (position == SectionType.Recent.ordinal()) {
			// Recent is the only row that lists posts rather than taxonomies; its matching
			// PostClickListener is attached in onCreateViewHolder.
			adapter = new PostCardAdapter(new ArrayList<>(this.recentAnalyses));
			HorizontalHolder horiHolder = holder instanceof HorizontalHolder ?
					(HorizontalHolder) holder : null;
			if (horiHolder == null) {
				return;
			}

			RecyclerviewItemHorizontalListBinding binding = horiHolder.getBinding();
			if (binding == null) {
				return;
			}

			titleText = binding.titleText;
			titleText.setText("最新分析");
			RecyclerView recyclerView = binding.recyclerView;
			recyclerView.setAdapter(adapter);
			Button moreButton = binding.moreButton;
			moreButton.setVisibility(View.GONE);
		} else if (position == SectionType.Categories.ordinal()) {
			// Unlike the other branches, categories is passed on without a new ArrayList wrapper.
			CategoryAdapter categoryAdapter = new CategoryAdapter(this.categories);
			CategoriesHolder catHolder = holder instanceof CategoriesHolder ?
					(CategoriesHolder) holder : null;
			if (catHolder != null) {
				RecyclerviewItemVerticalListBinding binding = catHolder.getBinding();
				if (binding != null) {
					RecyclerView recyclerView = binding.recyclerView;
					recyclerView.setAdapter(categoryAdapter);
				}
			}
		} else if (position == SectionType.SelectedProgrammes.ordinal()) {
		} else if (position == SectionType.SelectedProgrammesHori.ordinal()) {
			// Uses the same grid row as the programme rows, fed from selectedProgrammes.
			adapter = new RecommendAdapter(
					new ArrayList<>(this.selectedProgrammes),
					TermListAdapter.ItemStyle.Default);

			HorizontalHolder horiHolder = holder instanceof HorizontalHolder ?
					(HorizontalHolder) holder : null;
			if (horiHolder != null) {
				RecyclerviewItemHorizontalListBinding binding = horiHolder.getBinding();
				if (binding != null) {
					titleText = binding.titleText;
					titleText.setText("其他節目");
					RecyclerView recyclerView = binding.recyclerView;
					recyclerView.setAdapter(adapter);
					Button moreButton = binding.moreButton;
					moreButton.setVisibility(View.GONE);
				}
			}

			// The visibility is set even when the holder check above failed, so an empty selection
			// always hides the row.
			View itemView = holder.itemView;
			itemView.setVisibility(this.selectedProgrammes.size() > 0 ? View.VISIBLE : View.GONE);
		} else {
			int count;
			List<Taxonomy> sublist;
			TextView sectionTitle;
			RecommendAdapter programmeAdapter;
			View itemView;
			// Programmes and Programmes2 split one list at recentProgrammeCount: with 10
			// programmes, this row gets indices 0 to 5 and Programmes2 gets 6 to 9.
			if (position == SectionType.Programmes.ordinal()) {
				count = this.programmes.size();
				// min keeps the end index in range, because subList throws when the end passes the
				// size. With 4 programmes the range is 0 to 4, so this row gets all four.
				sublist = this.programmes.subList(0, Math.min(count, this.recentProgrammeCount));
				programmeAdapter = new RecommendAdapter(new ArrayList<>(sublist), TermListAdapter.ItemStyle.Default);
				HorizontalHolder horiHolder = holder instanceof HorizontalHolder ?
						(HorizontalHolder) holder : null;
				if (horiHolder != null) {
					RecyclerviewItemHorizontalListBinding binding = horiHolder.getBinding();
					if (binding != null) {
						sectionTitle = binding.titleText;
						sectionTitle.setText("最新節目");
						RecyclerView recyclerView = binding.recyclerView;
						recyclerView.setAdapter(programmeAdapter);
						Button moreButton = binding.moreButton;
						moreButton.setVisibility(View.GONE);
					}
				}

				itemView = holder.itemView;
				// An empty slice hides the whole row.
				itemView.setVisibility(sublist.size() > 0 ? View.VISIBLE : View.GONE);
			} else if (position == SectionType.Programmes2.ordinal()) {
				count = this.programmes.size();
				// Starts where Programmes ended. With 4 programmes, start and end are both 4, so
				// the slice is empty and the row is hidden below.
				sublist = this.programmes.subList(
						Math.min(count, this.recentProgrammeCount),
						count
				);
				programmeAdapter = new RecommendAdapter(new ArrayList<>(sublist), TermListAdapter.ItemStyle.Default);
				HorizontalHolder horiHolder = holder instanceof HorizontalHolder ?
						(HorizontalHolder) holder : null;
				if (horiHolder != null) {
					RecyclerviewItemHorizontalListBinding binding = horiHolder.getBinding();
					if (binding != null) {
						sectionTitle = binding.titleText;
						sectionTitle.setText("其他節目");
						RecyclerView recyclerView = binding.recyclerView;
						recyclerView.setAdapter(programmeAdapter);
						Button moreButton = binding.moreButton;
						moreButton.setVisibility(View.GONE);
					}
				}

				itemView = holder.itemView;
				itemView.setVisibility(sublist.size() > 0 ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Chooses the layout and inner layout manager from the view type, which equals the section
	 * ordinal. Click listeners are attached here once per holder rather than on each bind.
	 */
	@Override
	@NotNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == SectionType.Promotions.ordinal()) {
			ListHeaderBannerBinding binding = ListHeaderBannerBinding.inflate(inflater, parent, false);
			PromotionHolder promoHolder = new PromotionHolder(binding);
			ClickableViewPager viewPager = binding.viewPager;
			if (viewPager != null) {
				// A tap on the banner goes to PagerClickListener, which opens the current banner's
				// external URL with an ACTION_VIEW intent.
				viewPager.setOnViewPagerClickListener(new PagerClickListener(viewPager));
			}

			return promoHolder;
		} else if (viewType != SectionType.Recommends.ordinal() && viewType != SectionType.Recent.ordinal()) {
			if (viewType != SectionType.Categories.ordinal() && viewType != SectionType.SelectedProgrammes.ordinal()) {
				if (viewType != SectionType.SelectedProgrammesHori.ordinal()
						&& viewType != SectionType.Programmes.ordinal()
						&& viewType != SectionType.Programmes2.ordinal()) {
					// Any type outside the listed sections, such as Last, gets an empty view.
					EmptyBinding emptyBinding = EmptyBinding.inflate(inflater, parent, false);
					return new EmptyHolder(emptyBinding);
				} else {
					RecyclerviewItemHorizontalListBinding binding = RecyclerviewItemHorizontalListBinding.inflate(inflater, parent, false);
					HorizontalHolder listHolder = new HorizontalHolder(binding);
					// All grid rows hold taxonomies, so they share the term click listener.
					TermListAdapter.ItemClickListener itemListener = new TermListAdapter.ItemClickListener();
					RecyclerView recyclerView = binding.recyclerView;
					// Span count 3, horizontal: terms scroll sideways in a three-row grid.
					recyclerView.setLayoutManager(new GridLayoutManager(parent.getContext(), 3, GridLayoutManager.HORIZONTAL, false));
					GridDecorationKt.addGridItemDecoration(recyclerView, 3, 16, 8, 8, 20);
					recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(parent.getContext(), itemListener));
					return listHolder;
				}
			} else {
				// Categories and SelectedProgrammes share the vertical list layout.
				RecyclerviewItemVerticalListBinding binding = RecyclerviewItemVerticalListBinding.inflate(inflater, parent, false);
				CategoriesHolder listHolder = new CategoriesHolder(binding);
				binding.recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.VERTICAL, false));
				return listHolder;
			}
		} else {
			RecyclerviewItemHorizontalListBinding binding = RecyclerviewItemHorizontalListBinding.inflate(inflater, parent, false);
			HorizontalHolder listHolder = new HorizontalHolder(binding);
			// Recent holds posts and so needs the post listener; Recommends holds terms.
			RecyclerItemClickListener.OnItemClickListener listener = viewType == SectionType.Recent.ordinal() ?
					new PostAdapter.PostClickListener() :
					new TermListAdapter.ItemClickListener();

			RecyclerView recyclerView = binding.recyclerView;
			// Horizontal: one scrolling line.
			recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
			GridDecorationKt.addGridItemDecoration(recyclerView, 1, 16, 8, 8, 20);
			recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(parent.getContext(), listener));
			return listHolder;
		}
	}

	/**
	 * When the banner row is recycled, this finds its adapter through the pager and stops
	 * auto-scroll; other holders only get the super call.
	 */
	@Override
	public void onViewRecycled(@NotNull RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		PromotionHolder promoHolder = holder instanceof PromotionHolder ?
				(PromotionHolder) holder : null;
		if (promoHolder != null) {
			ListHeaderBannerBinding binding = promoHolder.getBinding();
			if (binding != null) {
				ViewPager viewPager = binding.viewPager;
				if (viewPager != null) {
					PagerAdapter pagerAdapter = viewPager.getAdapter();
					BannerPagerAdapter bannerAdapter = pagerAdapter instanceof BannerPagerAdapter ?
							(BannerPagerAdapter) pagerAdapter : null;
					if (bannerAdapter != null) {
						bannerAdapter.stopAutoScroll();
					}
				}
			}
		}

	}
}
